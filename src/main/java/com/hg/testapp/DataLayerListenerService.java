/*
 * Listens in the background for Wearable Data Layer messages and opens MainActivity when one
 * arrives on the "/start/MainActivity" path. Messages on any other path are only logged.
 */
package com.hg.testapp;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class DataLayerListenerService extends WearableListenerService
{
    /* ------------------------------------------------------------------------------------------
     * Overriding Methods
     * ------------------------------------------------------------------------------------------
     */
	
    @Override
    public void onMessageReceived(MessageEvent messageEvent)
    {
        Log.i("watchService", "onMessageReceived " + messageEvent); 
        if (messageEvent.getPath().equals("/start/MainActivity"))
        {
            Intent intent = new Intent(this, MainActivity.class);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent); 
        }
    }
}
