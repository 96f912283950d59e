package com.tencent.smtt.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.smtt.util.tbus.JNIBus;
import com.tencent.smtt.util.tbus.JNIObserver;
import com.tencent.smtt.webkit.tbus.TBusGeolocationPermissionsCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {

    @Test
    public void geolocationAnswerIsPostedAndStoredWhenRemembered() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        final List<Object> posted = new ArrayList<Object>();
        JNIBus.getInstance().on("wk.geolocation.answer", new JNIObserver() {
            public void notify(JNIBus bus, String name, Object arg) {
                posted.add(arg);
            }
        });
        TBusGeolocationPermissionsCallback callback = new TBusGeolocationPermissionsCallback("wk.geolocation.answer");
        callback.invoke("http://maps.example", true, true);
        callback.invoke("http://once.example", true, false);
        assertEquals(2, posted.size());
        assertTrue(posted.get(0) == callback);
        shadowOf(Looper.getMainLooper()).idle();
        SmttPermission geolocation = new SmttPermission("geolocation");
        assertTrue(geolocation.isPermissionDecided("http://maps.example") && geolocation.checkPermission("http://maps.example"));
        assertFalse(geolocation.isPermissionDecided("http://once.example"));
    }
}
