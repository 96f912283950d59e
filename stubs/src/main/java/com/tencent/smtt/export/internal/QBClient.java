// Stand-in of the browser core's client of its host (not part of 003_smtt): it answers the
// interfaces the core queries; its UI client runs actions on the main looper.
package com.tencent.smtt.export.internal;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.export.internal.interfaces.IUIClientBase;

public class QBClient {
    private static final QBClient sInstance = new QBClient();

    private final IUIClientBase mUIClient = new IUIClientBase() {
        public void runOnUiThread(Runnable action) {
            new Handler(Looper.getMainLooper()).post(action);
        }
    };

    public static QBClient getInstance() {
        return sInstance;
    }

    /** The implementation of the interface asked for, or null when there is none. */
    public Object queryInterface(Class<?> type) {
        return type == IUIClientBase.class ? mUIClient : null;
    }
}
