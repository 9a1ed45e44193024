/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import java.util.ArrayList;

public class DataItemBuffer extends ArrayList<DataItem>
{
    public int getCount()
    {
        return size();
    }

    public void close()
    {
        clear();
    }
}
