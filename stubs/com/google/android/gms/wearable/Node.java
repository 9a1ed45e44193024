/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class lacks isNearby, which the Play services Node interface has.
 */
public class Node
{
    private final String id;
    private final String displayName;
    final List<MessageApi.MessageListener> messageListeners = new ArrayList<>();
    final List<DataApi.DataListener> dataListeners = new ArrayList<>();

    Node(String id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId()
    {
        return id;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
