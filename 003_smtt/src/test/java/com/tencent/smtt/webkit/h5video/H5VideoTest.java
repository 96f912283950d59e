/*
 * Tests H5VideoPlayerFactory and PosterDownloader. In SDK develop mode the factory gives a player
 * that is bound to a player service. Play only takes effect once the main looper has delivered the
 * binding, and the player's callbacks reach H5VideoProxy as recorded calls. Outside develop mode,
 * and given a WebViewClassic, the factory gives null. tearDown turns develop mode off because
 * ContextHolder is one shared instance, so the setting would otherwise carry over into later
 * tests.
 */
package com.tencent.smtt.webkit.h5video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo;
import com.tencent.smtt.export.internal.wonderplayer.IH5VideoPlayer;
import com.tencent.smtt.service.H5VideoPlayerService;
import com.tencent.smtt.webkit.ContextHolder;
import com.tencent.smtt.webkit.WebViewClassic;

import host.NativeHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5VideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ContextHolder.getInstance().setSdkDevelopMode(false);
        NativeHost.clear();
    }

    @Test
    public void factoryGivesABridgeThatPlaysOnceBoundAndRelaysTheCallbacks() {
        ContextHolder.getInstance().setContext(app);
        ContextHolder.getInstance().setSdkDevelopMode(true);
        Intent intent = new Intent("com.tencent.smtt.export.wonderplayer.ACTION_DEFAULT").setPackage(app.getPackageName());
        // Tells Robolectric to answer a bindService for this intent with the binder of an
        // H5VideoPlayerService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, H5VideoPlayerService.class), new H5VideoPlayerService().onBind(intent));
        H5VideoProxy proxy = new H5VideoProxy(app);
        IH5VideoPlayer player = H5VideoPlayerFactory.createVideoPlayer(null, proxy, app);
        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://127.0.0.1/v.mp4";
        NativeHost.clear();
        player.play(info);
        // Right after play the binding has not been delivered, so the player is not playing. It is
        // playing only after the looper has run.
        assertFalse(player.isVideoPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isVideoPlaying());
        // The player id is the video URL taken from the H5VideoInfo.
        assertEquals("http://127.0.0.1/v.mp4", player.getPlayerId());
        player.pause(true);
        player.reqSwitchScreen(2);
        assertEquals(2, player.getScreenMode());
        assertEquals(Arrays.asList("H5VideoProxy.onPlayed", "H5VideoProxy.onPaused", "H5VideoProxy.setScreenMode[2]"),
                NativeHost.calls());
        // A service with the same package is also started, not only bound.
        assertEquals(intent.getPackage(), shadowOf(app).getNextStartedService().getPackage());
        player.unmountProxy();
        // unmountProxy unbinds exactly one service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        ContextHolder.getInstance().setSdkDevelopMode(false);
        assertNull(H5VideoPlayerFactory.createVideoPlayer(new WebViewClassic(app), proxy, app));
    }

    @Test
    public void posterDownloaderFetchesThePosterThroughARedirect() throws Exception {
        ContextHolder.getInstance().setContext(app);
        LoopbackPosters.start();
        try {
            // The request for /moved is redirected to the 4 by 3 PNG. The first recorded call is
            // expected to pass the poster's size to the proxy.
            assertEquals("H5VideoProxy.doSetPoster[4x3]", LoopbackPosters.fetch(LoopbackPosters.base + "/moved", new H5VideoProxy(app)));
        } finally {
            LoopbackPosters.stop();
        }
    }
}
