/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DataApi
{
    public interface DataListener
    {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    /**
     * This class has no getDataItem in this stub, unlike Play services.
     */
    public static class DataItemResult
    {
        private final Status status;

        DataItemResult(Status status)
        {
            this.status = status;
        }

        public Status getStatus()
        {
            return status;
        }
    }

    public void addListener(GoogleApiClient client, DataListener listener)
    {
        DataLayer.of(client).nodes.get(client).dataListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener)
    {
        DataLayer.of(client).nodes.get(client).dataListeners.remove(listener);
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request)
    {
        DataLayer layer = DataLayer.of(client);
        Uri uri = new Uri.Builder().scheme("wear").authority(layer.nodes.get(client).getId())
                .path(request.path).build();
        DataItem item = new DataItem(uri, request.dataMap);
        DataItem stored = layer.items.put(uri, item);
        if (stored == null || !stored.dataMap.equals(item.dataMap))
        {
            layer.dataChanged(DataEvent.TYPE_CHANGED, item);
        }
        return new PendingResult<>(new DataItemResult(Status.SUCCESS));
    }

    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri)
    {
        DataItemBuffer buffer = new DataItemBuffer();
        buffer.addAll(DataLayer.of(client).matching(uri));
        return new PendingResult<>(buffer);
    }

    /** How the paired device deletes items: every node hears of each one. */
    public void deleteDataItems(GoogleApiClient client, Uri uri)
    {
        DataLayer layer = DataLayer.of(client);
        for (DataItem item : layer.matching(uri))
        {
            layer.items.remove(item.getUri());
            layer.dataChanged(DataEvent.TYPE_DELETED, item);
        }
    }
}
