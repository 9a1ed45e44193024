/* Stand-in for Google Play services (see README). */
package com.google.android.gms.common.api;

public interface Api
{
    /**
     * Play services' Api is a generic class; here it is only a hook run on connect.
     */
    void connect(GoogleApiClient client);
}
