/*
 * Tests SmttServiceProxy, a single shared instance. It answers from a local HostSmttService and,
 * in SDK develop mode, from one bound through the ACTION_BIND_X5 intent. Each callback a service
 * is handed sits in that service's callbacks list in the order handed over. Calls made on these
 * callbacks reach the engine as recorded JniUtil calls, or reach the ValueCallbacks given by the
 * caller. The tests also check that a host redirect loads the new URL in the page's view, and they
 * check QCubeClient's defaults, observers and MediaListener. setUp and tearDown reset the shared
 * context, develop mode and the recording.
 */
package com.tencent.smtt.webkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.smtt.core.inf.Observer;
import com.tencent.smtt.core.util.NotificationType;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;
import com.tencent.smtt.service.HostSmttService;
import com.tencent.smtt.webkit.ContextHolder;
import com.tencent.smtt.webkit.MediaListener;
import com.tencent.smtt.webkit.QCubeClient;

import host.NativeHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmttServiceProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ContextHolder.getInstance().setContext(app);
        NativeHost.clear();
    }

    @After
    public void tearDown() {
        ContextHolder.getInstance().setSdkDevelopMode(false);
        NativeHost.clear();
    }

    @Test
    public void proxyAsksTheLocalOrBoundServiceAndItsCallbacksReachTheEngine() throws Exception {
        SmttServiceProxy proxy = SmttServiceProxy.getInstance();
        HostSmttService local = new HostSmttService();
        local.lbsHeaders.put("lbs", "hi".getBytes());
        proxy.setLocalSmttService(local);
        assertEquals(local.guid, proxy.getGUID());
        // The header bytes come back as Base64, so "hi" gives "aGk=".
        assertEquals("aGk=", proxy.getLbsHeaders("http://127.0.0.1/").get("lbs"));
        assertTrue(proxy.onReceivedHeaders("http://127.0.0.1/", "1", "tip", null));
        local.callbacks.get(0).setAdBlockEnabled(true);
        local.callbacks.get(0).refreshSpdyProxy(new String[] {"127.0.0.1"});

        ContextHolder.getInstance().setSdkDevelopMode(true);
        HostSmttService remote = new HostSmttService();
        remote.guid = "remote";
        Intent intent = new Intent("com.tencent.mtt.ACTION_BIND_X5").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, "Host"), remote);
        // The bound service only answers once the looper has delivered the binding, and after that
        // the GUID comes from the remote service.
        proxy.bindServiceIfNeeded(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("remote", proxy.getGUID());
        final List<Object> geo = new ArrayList<Object>();
        proxy.onGeolocationStartUpdating(new ValueCallback<Location>() {
            public void onReceiveValue(Location value) {
                geo.add(value.getProvider());
            }
        }, new ValueCallback<Bundle>() {
            public void onReceiveValue(Bundle value) {
                geo.add(value.getInt("errCode"));
            }
        });
        // Index 1 is the callback handed over for geolocation. A success passes the Location to
        // the first callback, and a failure passes a Bundle with errCode 2 to the second.
        remote.callbacks.get(1).geoLocationSucced(new Location("gps"));
        remote.callbacks.get(1).geoLocationFailed();
        assertEquals(Arrays.asList("gps", 2), geo);
        proxy.resetIPList();
        remote.callbacks.get(2).refreshSpdyProxy(new String[] {"127.0.0.1"});
        assertEquals(Arrays.asList("JniUtil.setAdBlockEnabled[true]", "JniUtil.SetSPDYInfos[true, 5, [127.0.0.1]]"),
                NativeHost.calls());
        proxy.unBindService(app);
        // After the unbind and 30 seconds of main-looper time, getGUID gives null, even though a
        // local service was set earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(proxy.getGUID());
    }

    @Test
    public void hostRedirectReachesThePageWhenTheCoresContextIsAnActivity() throws Exception {
        // The core's context is an Activity here, which the redirect needs in order to reach the
        // page.
        ContextHolder.getInstance().setContext(Robolectric.buildActivity(Activity.class).setup().get());
        SmttServiceProxy proxy = SmttServiceProxy.getInstance();
        HostSmttService local = new HostSmttService();
        proxy.setLocalSmttService(local);
        final List<String> loaded = new ArrayList<String>();
        proxy.onReceivedHeaders("http://127.0.0.1/", "1", "tip", new IX5WebView() {
            public void loadUrl(String url) {
                loaded.add(url);
            }
        });
        // The redirect loads the new URL in the IX5WebView given to onReceivedHeaders, but only
        // once the main looper has run.
        local.callbacks.get(0).redirectTo("http://127.0.0.1/moved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("http://127.0.0.1/moved"), loaded);
    }

    @Test
    public void qCubeClientDefaultsDispatcherAndMediaFrames() {
        QCubeClient client = QCubeClient.getInstance();
        assertEquals(0, client.getMinimumX5Version());
        assertTrue(client.synchronousConfirm("title", "name"));
        assertEquals(-1, client.checkQbeUpdates(null));
        final List<Object> got = new ArrayList<Object>();
        Observer observer = new Observer() {
            public void update(NotificationType type, Object obj) {
                got.add(obj);
            }
        };
        NotificationType type = new NotificationType();
        client.addObserver(type, observer);
        // The same observer is added twice, yet "a" arrives once. Notifying another
        // NotificationType, or the same one after removal, delivers nothing.
        client.addObserver(type, observer);
        client.notify(type, "a");
        client.notify(new NotificationType(), "b");
        client.removeObserver(type, observer);
        client.notify(type, "c");
        assertEquals(Arrays.asList("a"), got);

        SurfaceTexture frames = new SurfaceTexture(1);
        // The listener reports the id it was built with, 7, when a frame arrives.
        new MediaListener(7, frames).onFrameAvailable(frames);
        assertEquals(Arrays.asList("MediaListener.onFrameAvailable[7]"), NativeHost.calls());
    }
}
