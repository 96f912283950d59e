package com.tencent.smtt.listbox;

import android.content.Context;
import android.widget.Scroller;

/** The list box's scroller: the platform's, whose flings and scrolls decelerate as on Android. */
public class MttScroller extends Scroller {
    /** The iPhone-like deceleration is not used; scroll views then animate for a fixed time. */
    public static boolean mUseIphoneAlgorithm = false;

    public MttScroller(Context context) {
        super(context);
    }
}
