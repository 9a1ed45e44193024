/* Stand-in for Google Play services (see README). */
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap extends HashMap<String, Object>
{
    public void putInt(String key, int value)
    {
        put(key, value);
    }

    public void putLong(String key, long value)
    {
        put(key, value);
    }

    public void putString(String key, String value)
    {
        put(key, value);
    }

    public int getInt(String key, int defaultValue)
    {
        // A stored value of another type throws ClassCastException here, where Play services
        // returns the default.
        return (Integer) getOrDefault(key, defaultValue);
    }

    public long getLong(String key, long defaultValue)
    {
        return (Long) getOrDefault(key, defaultValue);
    }

    public String getString(String key, String defaultValue)
    {
        return (String) getOrDefault(key, defaultValue);
    }
}
