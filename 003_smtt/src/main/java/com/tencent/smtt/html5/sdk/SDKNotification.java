package com.tencent.smtt.html5.sdk;

import android.content.Context;
import android.os.Vibrator;

/** A page's vibration (navigator.vibrate). */
public class SDKNotification {

    public static void vibrateImpl(Context context, long milliseconds) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    /** Alternating off and on times, played once. */
    public static void vibrateImpl(Context context, long[] pattern) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }
}
