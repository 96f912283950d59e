package com.valvirio.sangokushi_rumble;

import android.app.Application;


import com.tencent.android.tpush.XGPushManager;
import com.tencent.smtt.sdk.QbSdk;

import host.NativeHost;

import jp.co.bellatix.VGApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's start (README): Robolectric is the device; this plays the native host. It runs what
 * a device does at launch and prints what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        say("application", app.getClass().getName());
        say("screen", VGApplicationManager.getScreenRect().width() + "x" + VGApplicationManager.getScreenRect().height()
                + ", scale " + VGApplicationManager.SCREEN_SCALE());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().start().resume().get();
        say("memory", WebViewActivity.systemMemory + " MB");
        say("on top", String.valueOf(VGApplicationManager.sharedInstance().getOnTopActivity()));
        say("browser core may load", String.valueOf(QbSdk.canLoadX5()));
        say("push registrations", String.valueOf(XGPushManager.registrations));
        say("native calls", String.valueOf(NativeHost.calls()));
    }

    static void say(String what, String value) {
        System.out.println("[start] " + what + ": " + value);
    }
}
