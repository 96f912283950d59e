// Stand-in of the Cocos2d-x engine's GL view (not the engine): it runs the events queued for the
// engine's thread in order, on the caller's thread, and keeps the keys and alerts it was given.
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    /** Key codes the engine was given, in order. */
    public final List<Integer> keyCodes = new ArrayList<Integer>();
    public boolean updateAlertShown = false;

    public static synchronized Cocos2dxGLSurfaceView getInstance() {
        if (sInstance == null) {
            sInstance = new Cocos2dxGLSurfaceView();
        }
        return sInstance;
    }

    public synchronized void queueEvent(Runnable event) {
        event.run();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keyCodes.add(keyCode);
        return true;
    }

    /** Tells the player that a newer version of the game must be installed. */
    public void showUpdateAlert() {
        updateAlertShown = true;
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setMessage("A newer version is available.")
                        .setCancelable(false).show();
            }
        });
    }
}
