/*
 * Shows a text message and a shared counter record exchanged between this device and other
 * Wearable nodes. onCreate builds a GoogleApiClient, and once it connects it registers the message
 * and data listeners, looks up the local node, then loads any stored "/data-item" records into an
 * ItemData instance. One button sends a fixed text to each connected node on "/sendText", and
 * another bumps the counter and publishes it as the "/data-item" record. Incoming text is shown in
 * one TextView, while ItemData keeps the newest record by update time and mirrors it into a second
 * TextView through runOnUiThread. onDestroy removes the listeners and disconnects the client.
 */
package com.hg.testapp;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.text.DateFormat;
import java.util.Date;

public class MainActivity extends Activity
{

    private TextView mTextView;
    GoogleApiClient mGoogleApiClient;
    /**
     * Set true in onConnected and false on suspension or failure; both click handlers do nothing
     * while it is false.
     */
    boolean mConnected;
    TextView mDataItemTextView;
    /**
     * ID of this device's own node, filled in asynchronously once the local-node lookup returns;
     * here it is only logged.
     */
    String mNodeIdentifier;
    /**
     * Local copy of the shared record, written by the update button, the initial load and the data
     * listener.
     */
    ItemData mItemData;
    
    /* ------------------------------------------------------------------------------------------
     * Lifecycle
     * ------------------------------------------------------------------------------------------
     */
    /** Sets up the views and connects to the Wearable API
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.hg.testapp.R.layout.activity_main);
        
        mTextView = findViewById(R.id.messageText);
        mDataItemTextView = findViewById(R.id.itemData);
        mItemData = new ItemData();
        
        // connect() returns at once and the connection completes asynchronously; no Wearable API
        // is called until onConnected fires.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
        {
			
			@Override
			public void onConnected(Bundle connectionHint) 
			{
                Log.i("WatchTest", "Connected to Wearable.API");
                mConnected = true;
                // The listeners are added only after connecting, because the Wearable calls need a
                // connected client; onDestroy removes these same instances.
                Wearable.MessageApi.addListener(mGoogleApiClient, messageListener);
                Wearable.DataApi.addListener(mGoogleApiClient, dataListener);
                // The callbacks are chained: first the local node lookup, then a fetch of the
                // existing data items, so the view starts from whatever record is already stored.
                PendingResult<NodeApi.GetLocalNodeResult> nodeResult = Wearable.NodeApi.getLocalNode(mGoogleApiClient);
                nodeResult.setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>(){

					@Override
					public void onResult(NodeApi.GetLocalNodeResult nodeResult) 
					{
						mNodeIdentifier = nodeResult.getNode().getId();
						Log.i("WatchTest", "Local Node: " + mNodeIdentifier + " ("
								+ nodeResult.getNode().getDisplayName() + ")");
		                // The URI has no host, so the query matches the "/data-item" path on every
		                // node rather than on one node only.
		                PendingResult<DataItemBuffer> result = Wearable.DataApi.getDataItems(mGoogleApiClient, Uri.parse("wear:/data-item"));
		                result.setResultCallback(new ResultCallback<DataItemBuffer>() {

							@Override
							public void onResult(DataItemBuffer dataItems)
							{
								Log.i("WatchTest", "Retrieved wearable items: " + dataItems.getCount());
                                int count = dataItems.getCount();
                                for (int i=0; i<count; i++)
                                {
                                	DataItem item = dataItems.get(i);
                                	Log.i("WatchTest", "Item #" + i + " " + item.getUri() + " Host: " + item.getUri().getHost());
                                	// Only items on "/data-item" are parsed. Because
                                	// serializeFromDataMap applies only a newer record, the latest
                                	// wins whatever the order: with items stamped 100 and 200, the
                                	// record stamped 200 is kept.
                                	if (item.getUri().getPath().equals("/data-item"))
                                	{
                                		mItemData.serializeFromDataMap(DataMapItem.fromDataItem(item).getDataMap());
                                	}
                                }
                                // The buffer holds resources and has to be closed once all items
                                // are read.
                                dataItems.close();
							}
		                	
		                });
						
					}
                	
                });
                               
			}

			@Override
			public void onConnectionSuspended(int cause) 
			{
				Log.i("WatchTest", "Disconnected from Wearable API");
				// Clearing the flag stops both buttons from sending until onConnected sets it
				// again.
				mConnected = false;

			}
        	
        });
        
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
        {
			@Override
			public void onConnectionFailed(ConnectionResult result) 
			{
				Log.i("WatchTest", "Failed to connect to Wearable API");
				mConnected = false;
			}
        	
        });
        
        builder.addApi(Wearable.API);

        mGoogleApiClient = builder.build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy()
    {
        // Removes the same listener objects that onConnected registered, before the client
        // disconnects.
        Wearable.MessageApi.removeListener(mGoogleApiClient, messageListener);
        Wearable.DataApi.removeListener(mGoogleApiClient, dataListener);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

	/**
	 * Asks for the currently connected nodes and sends one message to each. With no connected
	 * nodes the loop does not run and nothing is sent, and each send result is only logged.
	 */
	public void sendMessageClicked(View v)
	{
		Log.i("WatchTest", "Send Message Clicked (Connected: " + mConnected + ")");
	
		if (mConnected)
		{
			PendingResult<NodeApi.GetConnectedNodesResult> nodeResult = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient);
			nodeResult.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>()
			{

				@Override
				public void onResult(NodeApi.GetConnectedNodesResult nodes)
				{
					for(Node node : nodes.getNodes())
					{
						Log.i("WatchTest", "Connected Node: " + node.getId() + "/" + node.getDisplayName());
						String messageString = "Some message Data from Watch";
						// The payload is the string's bytes in the platform default charset; the
						// receiving listener rebuilds it with new String(bytes), which also uses
						// the default charset.
						Wearable.MessageApi.sendMessage(mGoogleApiClient,  
								node.getId(), "/sendText", messageString.getBytes())
							.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>()
							{

								@Override
								public void onResult(MessageApi.SendMessageResult messageResult)
								{
									if (messageResult.getStatus().isSuccess())
									{
										Log.i("WatchTest", "Message sent");
									}
									else
									{
										Log.e("WatchTest", "Failed to send Message: " + messageResult.getStatus().getStatusCode());
									}
								}
								
							});
						
					}
				}});
		}
	}
	
	/**
	 * Advances the local record first, then writes it as the "/data-item" item, so the stored copy
	 * carries the new counter and timestamp.
	 */
	public void updateDataClicked(View v)
	{
		Log.i("WatchTest", "Send Update Data Item Clicked (Connected: " + mConnected + ")");
	
		if (mConnected)
		{
            mItemData.update();
			// This path is the same one the initial fetch and the data listener match on, so all
			// three read and write one record.
			PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/data-item");
            mItemData.serializeToDataMap(putDataMapReq.getDataMap());
            PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
            PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi
                    .putDataItem(mGoogleApiClient, putDataReq);
            pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {

				@Override
				public void onResult(DataApi.DataItemResult dataItemResult)
				{
					if (dataItemResult.getStatus().isSuccess())
					{
						Log.i("WatchTest", "Data Item updated");
					}
					else
					{
						Log.e("WatchTest", "Failed to update Data Item: " + dataItemResult.getStatus().getStatusCode());
					}
				}
            	
            });
		}
	}

    // ------------------------------------------------------------------------------------------
    // Listeners
    // ------------------------------------------------------------------------------------------

    /* ==========================================================================================
     * MessageListener - Callback for wearable messages sent to this device
     * ==========================================================================================
     */
    private MessageApi.MessageListener messageListener = new MessageApi.MessageListener()
    {

		@Override
		public void onMessageReceived(MessageEvent messageEvent)
		{
            // Messages on paths other than "/sendText" are only logged.
            Log.i("watchTest", "Message received: " + messageEvent.getPath());
            if (messageEvent.getPath().equals("/sendText"))
            {
                // Declared final so the Runnable below can capture it for the TextView update.
                final String textItem = new String(messageEvent.getData());
                Log.i("WatchTest", "Message Data: " + textItem);
                runOnUiThread(new Runnable()
                {
                	public void run()
                	{
                		mTextView.setText(textItem);
                	}
                });
            }
			
		}
    
    };

    /* ==========================================================================================
     * DataListener
     * ==========================================================================================
     */
    private DataApi.DataListener dataListener = new DataApi.DataListener()
    {

		@Override
		public void onDataChanged(DataEventBuffer dataEvents)
		{
            // Events are processed only when the buffer status is success, but the buffer is
            // closed in either case.
            if (dataEvents.getStatus().isSuccess())
            {
                Log.i("WatchTest", "Item Data changed: " + dataEvents.getCount());
                int count = dataEvents.getCount();
                for (int i=0; i<count; i++)
                {
                	DataEvent event = dataEvents.get(i);
                	// Changed items on "/data-item" go through the newer-timestamp check. A
                	// deleted event resets the record without checking the item's path.
                	if (event.getType() == DataEvent.TYPE_CHANGED)
                	{
                		DataItem item = event.getDataItem();
                    	// compareTo returning 0 means the two strings are equal, the same test as
                    	// equals in the initial load.
                    	if (item.getUri().getPath().compareTo("/data-item") == 0)
                    	{
                    		mItemData.serializeFromDataMap(DataMapItem.fromDataItem(item).getDataMap());
                    	}
                	}
                	else if (event.getType() == DataEvent.TYPE_DELETED)
                	{
                		mItemData.reset();
                	}
                }
            }
            dataEvents.close();
			
		}
    
    };

    // ------------------------------------------------------------------------------------------
    // Helper Classes
    // ------------------------------------------------------------------------------------------

    class ItemData
    {
        /**
         * Number of updates made to the record, taken from the sender when a newer record is
         * received.
         */
        private int counter;
        /**
         * Maker and model of the device that made the last update, or "<unknown>" before any
         * update or after a reset.
         */
        private String sender;
        /**
         * Time of the last change in milliseconds since the epoch. 0 means none: it is shown as
         * "<unknown>" and is older than any received nonzero stamp.
         */
        private long updateTime;

        public ItemData()
        {
            counter = 0;
            sender = "<unknown>";
            updateTime = 0;
        }

        /**
         * Increments the counter and stamps this device's maker, model and the current time, then
         * refreshes the view; the caller serializes the result afterwards.
         */
        public void update()
        {
            counter++;
            sender = Build.MANUFACTURER + " " + Build.MODEL;
            updateTime = System.currentTimeMillis();
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mDataItemTextView.setText(ItemData.this.toString());
                }
            });
        }

        public void serializeFromDataMap(DataMap dataMap)
        {
            // A missing key reads as 0, which can never pass the check, because updateTime starts
            // at 0 and only grows or is reset to 0. For example, holding 1000, a record stamped
            // 900 or 1000 is ignored, while 1500 replaces counter and sender.
            long receivedUpdateTime = dataMap.getLong("com.watchtest.updated", 0);
            if (receivedUpdateTime > updateTime)
            {
            	updateTime = receivedUpdateTime;
	            counter = dataMap.getInt("com.watchtest.counter", 0);
	            sender = dataMap.getString("com.watchtest.sender", "<unknown>");
	            runOnUiThread(new Runnable()
	            {
	                public void run()
	                {
	                    mDataItemTextView.setText(ItemData.this.toString());
	                }
	            });
            }
        }

        public void serializeToDataMap(DataMap dataMap)
        {
            // These keys have to match the ones read in serializeFromDataMap, or received records
            // would fall back to the defaults.
            dataMap.putInt("com.watchtest.counter", counter);
            dataMap.putLong("com.watchtest.updated", updateTime);
            dataMap.putString("com.watchtest.sender", sender);
        }
        
        /**
         * Restores the constructor's defaults, so the next received record with any nonzero
         * timestamp is accepted.
         */
        public void reset()
        {
            counter = 0;
            sender = "<unknown>";
            updateTime = 0;
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mDataItemTextView.setText(ItemData.this.toString());
                }
            });
        }
        
        /**
         * getDateInstance formats only the date and not the time, so updates made on the same day
         * show the same "Last Update" text.
         */
        public String toString()
        {
            return "Counter: " + counter + "\nSender: " + sender + "\nLast Update: " + 
            		(updateTime == 0 ? "<unknown>" :
            		   DateFormat.getDateInstance().format(new Date(updateTime)));
        }
    }
}
