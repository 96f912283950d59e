// Stand-in of the AIR runtime's Java API (not the runtime): an extension's context. It gives the
// runtime its functions by name, and the functions the activity the runtime runs in.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
    private Activity activity;

    public abstract Map<String, FREFunction> getFunctions();

    public Activity getActivity() {
        return activity;
    }

    /** The runtime hands the context the activity it runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
