package com.tencent.sgzlw.xinge;

import android.app.Activity;

import com.tencent.android.tpush.XGPushManager;

/**
 * Wraps the push service: at start this device registers for the notifications it forwards.
 */
public class XingeAdapter {

    public static void registerPushOnStart(Activity activity, boolean debug) {
        XGPushManager.enableDebug(activity.getApplicationContext(), debug);
        XGPushManager.registerPush(activity.getApplicationContext());
    }
}
