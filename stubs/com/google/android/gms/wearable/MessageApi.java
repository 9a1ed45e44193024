/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class MessageApi
{
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public interface MessageListener
    {
        void onMessageReceived(MessageEvent messageEvent);
    }

    /**
     * This class lacks getRequestId, which Play services' SendMessageResult has.
     */
    public static class SendMessageResult
    {
        private final Status status;

        SendMessageResult(Status status)
        {
            this.status = status;
        }

        public Status getStatus()
        {
            return status;
        }
    }

    public void addListener(GoogleApiClient client, MessageListener listener)
    {
        DataLayer.of(client).nodes.get(client).messageListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener)
    {
        DataLayer.of(client).nodes.get(client).messageListeners.remove(listener);
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
            String path, byte[] data)
    {
        DataLayer layer = DataLayer.of(client);
        Node target = layer.node(nodeId);
        if (target == null)
        {
            return new PendingResult<>(new SendMessageResult(new Status(TARGET_NODE_NOT_CONNECTED)));
        }
        MessageEvent event = new MessageEvent(path, data);
        for (MessageListener listener : target.messageListeners)
        {
            DataLayer.post(() -> listener.onMessageReceived(event));
        }
        DataLayer.post(() -> WearableListenerService.deliver(layer.app, event));
        return new PendingResult<>(new SendMessageResult(Status.SUCCESS));
    }
}
