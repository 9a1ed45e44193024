/* Stand-in for Google Play services (see README). */
package com.google.android.gms.common.api;

public class Status
{
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * Play services also counts negative codes as successful.
     */
    public boolean isSuccess()
    {
        return statusCode == 0;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
