// Stand-in of the browser SDK's entry (not the browser core): before the first view, it asks the
// shell whether the browser core may be loaded and keeps the answer.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.mtt.sdk.shell.SdkShell;

public class QbSdk {
    private static boolean sX5CoreLoadable = false;

    public static void preInit(Context context) {
        sX5CoreLoadable = new SdkShell(context).canLoadX5();
    }

    public static boolean canLoadX5() {
        return sX5CoreLoadable;
    }
}
