/*
 * Drives MainActivity under Robolectric against the in-process wearable layer, where every
 * connected GoogleApiClient joins as its own node. Each test gets a new Application and so an
 * empty layer, which is why the first activity opened is node1. Connection, message and data
 * callbacks are all posted to the main looper, so every helper that acts ends with idle() before
 * anything is asserted. Each phone() call joins another node, so two calls are two separate peers.
 */
package com.hg.testapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.*;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** The jobs on the data-layer stand-in; the phone is a second MainActivity or client. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void opensTheScreenAndConnects()
    {
        MainActivity watch = open();
        assertTrue(watch.findViewById(R.id.messageText).isShown());
        assertTrue(watch.findViewById(R.id.itemData).isShown());
        // The activity's client is the first to join this test's empty layer.
        assertEquals("node1", watch.mNodeIdentifier);
        press(watch, "Send Message");
        assertTrue(logged("Send Message Clicked (Connected: true)"));
        assertFalse("no other node, nothing sent", logged("Message sent"));
    }

    @Test
    public void loadsTheNewestSharedItemOnConnect()
    {
        // Separate phone() nodes put these two items at different URIs, so neither replaces the
        // other. Opened after both, the watch must show the later one, with time 2000.
        put(phone(), 7, 2000);
        put(phone(), 3, 1000);
        assertEquals(item(7, "Phone", 2000), text(open(), R.id.itemData));
    }

    @Test
    public void sendsTheMessageToEveryOtherNode()
    {
        MainActivity watch = open();
        List<MessageEvent> received = new ArrayList<>();
        Wearable.MessageApi.addListener(phone(), received::add);
        // These clients are node2 and node3. One press reaching both shows that the send goes to
        // every other node.
        Wearable.MessageApi.addListener(phone(), received::add);
        press(watch, "Send Message");
        assertEquals(2, received.size());
        assertEquals("/sendText", received.get(1).getPath());
        assertEquals("Some message Data from Watch", new String(received.get(1).getData()));
    }

    @Test
    public void showsAReceivedMessageAndIgnoresOtherPaths()
    {
        MainActivity watch = open();
        // This second activity is node2, so its press sends to the watch, node1.
        press(open(), "Send Message");
        assertEquals("Some message Data from Watch", text(watch, R.id.messageText));
        send(watch, "/other");
        assertEquals("Some message Data from Watch", text(watch, R.id.messageText));
    }

    @Test
    public void updatesTheDataItem()
    {
        MainActivity watch = open();
        List<DataMap> put = new ArrayList<>();
        press(watch, "Update Data Item");
        // A URI with no host matches the path on every node, so this finds the item the watch
        // wrote under its own node id.
        Wearable.DataApi.getDataItems(phone(), Uri.parse("wear:/data-item"))
                .setResultCallback(items -> put.add(DataMapItem.fromDataItem(items.get(0)).getDataMap()));
        idle();
        // The time is read back because the activity stamps the item with the current clock.
        long time = put.get(0).getLong("com.watchtest.updated", 0);
        String sender = Build.MANUFACTURER + " " + Build.MODEL;
        assertEquals(sender, put.get(0).getString("com.watchtest.sender", null));
        assertEquals(1, put.get(0).getInt("com.watchtest.counter", 0));
        assertEquals(item(1, sender, time), text(watch, R.id.itemData));
    }

    @Test
    public void takesOnlyStrictlyNewerDataChangesAndResetsOnDelete()
    {
        MainActivity watch = open();
        GoogleApiClient phone = phone();
        put(phone, 2, 2000);
        put(phone, 3, 2000);
        put(phone, 4, 1000);
        assertEquals(item(2, "Phone", 2000), text(watch, R.id.itemData));
        Wearable.DataApi.deleteDataItems(phone, Uri.parse("wear:/data-item"));
        idle();
        assertEquals(item(0, "<unknown>", 0), text(watch, R.id.itemData));
    }

    @Test
    public void aRotatedScreenLetsGoOfTheOldOne()
    {
        MainActivity watch = open();
        // Nothing ever removes a node from the layer, so the old instance's node still receives
        // the press and data event below.
        watch.recreate();
        idle();
        press(open(), "Send Message");
        put(phone(), 1, 1000);
        // Both views stay empty after a message and a data change, which shows the old instance no
        // longer listens.
        assertEquals("", text(watch, R.id.messageText) + text(watch, R.id.itemData));
    }

    @Test
    public void aStartMessageOpensMainActivityAndOtherPathsDoNot()
    {
        MainActivity watch = open();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // send also runs the manifest's listener services, which must start nothing for another
        // class name.
        send(watch, "/start/Other");
        assertNull(app.getNextStartedActivity());
        send(watch, "/start/MainActivity");
        Intent started = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from a service rather than an activity, so Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static MainActivity open()
    {
        // The idle delivers onConnected and the result callbacks it chains.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static GoogleApiClient phone()
    {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication())
                .addApi(Wearable.API).build();
        client.connect();
        return client;
    }

    private static void send(MainActivity to, String path)
    {
        Wearable.MessageApi.sendMessage(phone(), to.mNodeIdentifier, path, "Other".getBytes());
        idle();
    }

    private static void put(GoogleApiClient client, int counter, long time)
    {
        PutDataMapRequest request = PutDataMapRequest.create("/data-item");
        request.getDataMap().putInt("com.watchtest.counter", counter);
        request.getDataMap().putString("com.watchtest.sender", "Phone");
        request.getDataMap().putLong("com.watchtest.updated", time);
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
        idle();
    }

    private static String item(int counter, String sender, long time)
    {
        return "Counter: " + counter + "\nSender: " + sender + "\nLast Update: "
                + (time == 0 ? "<unknown>" : DateFormat.getDateInstance().format(new Date(time)));
    }

    private static void press(Activity activity, String label)
    {
        ArrayList<View> found = new ArrayList<>();
        // This matches any label containing the text, ignoring case; get(0) throws if no view
        // matches.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String message)
    {
        return ShadowLog.getLogsForTag("WatchTest").stream().anyMatch(log -> log.msg.equals(message));
    }

    private static void idle()
    {
        // The paused looper holds posted tasks until this runs them, including tasks posted while
        // it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
