// Stand-in of the browser core engine's context holder (not part of 003_smtt): the engine hands
// it its context (an activity or the application) when it starts, and the core's classes take it,
// or its application context, from here, with the way the core was loaded: through the SDK into
// an app (SDK develop mode, set by the engine) or into the browser; never as the browser's plug-in.
package com.tencent.smtt.webkit;

import android.content.Context;

public class ContextHolder {
    private static final ContextHolder sInstance = new ContextHolder();
    private Context mContext;
    private boolean mSdkDevelopMode;

    public static ContextHolder getInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    public void setSdkDevelopMode(boolean sdkDevelopMode) {
        mSdkDevelopMode = sdkDevelopMode;
    }

    public boolean isSdkDevelopMode() {
        return mSdkDevelopMode;
    }

    public boolean isPluginDevelopMode() {
        return false;
    }
}
