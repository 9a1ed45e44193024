/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable
{
    /**
     * Every connect adds a separate node here, while on a device all clients share one node.
     */
    public static final Api API = client -> DataLayer.of(client).join(client);
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
}
