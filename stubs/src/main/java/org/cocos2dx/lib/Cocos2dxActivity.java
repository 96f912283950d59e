// Stand-in of the Cocos2d-x engine's Java activity (not the engine): an Activity whose content is
// a FrameLayout that the engine's views and the web views are laid in.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    protected FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        Cocos2dxWebView.setContext(this, mFrameLayout);
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    public void showDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(Cocos2dxActivity.this).setTitle(title).setMessage(message)
                        .setPositiveButton("Ok", null).show();
            }
        });
    }
}
