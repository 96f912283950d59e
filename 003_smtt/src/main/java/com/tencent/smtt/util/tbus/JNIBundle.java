package com.tencent.smtt.util.tbus;

import java.util.HashMap;

/**
 * Named values carried by a bus message, both ways: the poster fills it and an observer may
 * answer in it.
 */
public class JNIBundle {
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public String getString(String key) {
        return (String) mValues.get(key);
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public int getInteger(String key) {
        return (Integer) mValues.get(key);
    }

    public void putInteger(String key, int value) {
        mValues.put(key, value);
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }
}
