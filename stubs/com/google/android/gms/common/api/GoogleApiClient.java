/* Stand-in for Google Play services (see README). */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Connecting always succeeds here: onConnected(null) arrives on the main looper. */
public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private final GoogleApiClient client;

        public Builder(Context context)
        {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            // The listener is dropped in this stub, which never fails to connect; Play services
            // calls it when a connection fails.
            return this;
        }

        public Builder addApi(Api api)
        {
            client.apis.add(api);
            return this;
        }

        public GoogleApiClient build()
        {
            return client;
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<Api> apis = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private GoogleApiClient(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    public void connect()
    {
        for (Api api : apis)
        {
            api.connect(this);
        }
        main.post(() ->
        {
            for (ConnectionCallbacks callback : callbacks)
            {
                callback.onConnected(null);
            }
        });
    }

    /** The device stays a node; a pending onConnected is dropped. */
    public void disconnect()
    {
        main.removeCallbacksAndMessages(null);
    }
}
