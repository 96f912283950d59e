/*
 * Wraps an observer so each notification is posted to the UI thread through the IUIClientBase
 * interface obtained from QBClient; if that interface is unavailable, the notification is dropped.
 */
package com.tencent.smtt.util.tbus;

import com.tencent.smtt.export.internal.QBClient;
import com.tencent.smtt.export.internal.interfaces.IUIClientBase;

public class JNIUIThreadObserver extends JNIObserverWrapper {
    public JNIUIThreadObserver(JNIObserver observer) {
        super(observer);
    }

    public void notify(final JNIBus bus, final String msg, final Object object) {
        IUIClientBase uiClient = (IUIClientBase)QBClient.getInstance().queryInterface(IUIClientBase.class);
        if (null != uiClient) {
            uiClient.runOnUiThread(new Runnable() {
                public void run() {
                    JNIUIThreadObserver.super.notify(bus, msg, object);
                }
            });
        }
    }
}
