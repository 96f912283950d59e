/*
 * Launches WebViewActivity through create, start and resume under the app's own Application class
 * and checks what launch sets up: screen metrics, the top activity, push registration, cleared
 * notifications and the security SDK calls. It then checks that the back key reaches the GL view
 * and that pausing reports a new game status.
 */
package com.valvirio.sangokushi_rumble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;


import com.tencent.android.tpush.XGPushManager;

import host.NativeHost;

import jp.co.bellatix.VGApplicationManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void launchSetsUpScreenSdksAndForeground() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OriginalApplication);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, VGApplicationManager.getScreenRect().width());
        assertTrue(VGApplicationManager.SCREEN_SCALE() > 0);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before launch, so the empty notification list afterwards shows that the launch
        // cleared it.
        nm.notify(7, new android.app.Notification());

        // Cleared after the Application's start-up, so only the calls made by the activity's
        // launch are compared.
        NativeHost.clear();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class);
        WebViewActivity activity = controller.create().start().resume().get();

        assertTrue(WebViewActivity.systemMemory > 0);
        assertSame(activity, VGApplicationManager.sharedInstance().getOnTopActivity());
        assertSame(activity, WebViewActivity.getContext());
        assertEquals(app.getPackageName(), XGPushManager.registrations.get(0));
        assertEquals(0, Shadows.shadowOf(nm).size());
        // Expected order: init with the game ID, then the send callback, then game status 1.
        assertEquals("[TssSdk.init[" + com.tencent.sgzlw.GlobalConsts.TP_GAME_ID + "], TssSdk.setsenddatatosvrcb, TssSdk.setgamestatus[1]]",
                NativeHost.calls().toString());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The back key is consumed and handed to the GL view, whose first recorded key code is
        // BACK.
        assertEquals(Integer.valueOf(KeyEvent.KEYCODE_BACK), Cocos2dxGLSurfaceView.getInstance().keyCodes.get(0));

        controller.pause();
        // Pausing adds status 2; contains is used because the launch calls are still in the log.
        assertTrue(NativeHost.calls().contains("TssSdk.setgamestatus[2]"));
    }
}
