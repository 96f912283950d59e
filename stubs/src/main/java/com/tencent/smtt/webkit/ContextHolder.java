// Stand-in of the browser core engine's context holder (not part of 003_smtt): the engine hands
// it the application context when it starts, and the core's classes take it from here.
package com.tencent.smtt.webkit;

import android.content.Context;

public class ContextHolder {
    private static final ContextHolder sInstance = new ContextHolder();
    private Context mContext;

    public static ContextHolder getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /** The engine runs the core in the program's own process, not through the service proxy. */
    public boolean isSdkDevelopMode() {
        return false;
    }
}
