/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The nodes and data items of one app process; a new Application starts an empty one. */
class DataLayer
{
    private static DataLayer current;

    final Context app;
    final Map<GoogleApiClient, Node> nodes = new LinkedHashMap<>();
    final Map<Uri, DataItem> items = new LinkedHashMap<>();

    private DataLayer(Context app)
    {
        this.app = app;
    }

    static DataLayer of(GoogleApiClient client)
    {
        Context app = client.getContext().getApplicationContext();
        // Items live only in memory for one app context, while real data items persist and sync to
        // other devices.
        if (current == null || current.app != app)
        {
            current = new DataLayer(app);
        }
        return current;
    }

    void join(GoogleApiClient client)
    {
        String number = String.valueOf(nodes.size() + 1);
        // Every client becomes a node in this process, while real nodes are separate connected
        // devices.
        nodes.put(client, new Node("node" + number, Build.MODEL + " " + number));
    }

    Node node(String id)
    {
        return nodes.values().stream().filter(node -> node.getId().equals(id)).findFirst().orElse(null);
    }

    List<DataItem> matching(Uri uri)
    {
        return items.values().stream().filter(item -> item.getUri().getPath().equals(uri.getPath())
                && (uri.getHost() == null || uri.getHost().equals(item.getUri().getHost())))
                .collect(Collectors.toList());
    }

    /** Every node's data listeners get a buffer of their own with this one event. */
    void dataChanged(int type, DataItem item)
    {
        for (Node node : nodes.values())
        {
            for (DataApi.DataListener listener : node.dataListeners)
            {
                DataEventBuffer buffer = new DataEventBuffer();
                buffer.add(new DataEvent(type, item));
                post(() -> listener.onDataChanged(buffer));
            }
        }
    }

    static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
