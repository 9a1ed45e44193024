/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class WearableListenerService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // This returns null here; the real service returns its binder when Play services binds
        // with the listener action.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent)
    {
    }

    /** Creates the listener services the manifest declares, as Android would. */
    static void deliver(Context app, MessageEvent event)
    {
        Intent intent = new Intent("com.google.android.gms.wearable.BIND_LISTENER").setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0))
        {
            try
            {
                WearableListenerService service = (WearableListenerService) Class
                        .forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                service.attachBaseContext(app);
                service.onCreate();
                service.onMessageReceived(event);
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}
