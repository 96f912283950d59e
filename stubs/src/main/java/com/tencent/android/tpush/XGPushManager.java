// Stand-in of the push service (not the service): it records the devices registered with it.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class XGPushManager {
    /** Package names of the apps registered, in order. */
    public static final List<String> registrations = new ArrayList<String>();
    public static void enableDebug(Context context, boolean enable) {
    }

    public static void registerPush(Context context) {
        registrations.add(context.getPackageName());
    }
}
