/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public class DataEventBuffer extends ArrayList<DataEvent>
{
    public Status getStatus()
    {
        return Status.SUCCESS;
    }

    public int getCount()
    {
        return size();
    }

    /**
     * Closing only empties the list here; Play services releases the buffer's underlying data.
     */
    public void close()
    {
        clear();
    }
}
