package com.valvirio.sangokushi_rumble.systemview;

import static host.Await.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.dat.DataController;

import host.GameServer;
import host.NativeHost;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device and the browser engine for the page tests (and the start): the game's resources in
 * the cache folder, the title's server info and a pool as login leaves it; pages read off the
 * topmost browser view and its links followed as the browser does.
 */
public class PageHost {
    private static final Set<Object> seen = new HashSet<Object>();

    /** The game's activity after title and login, against the started server stand-in. */
    public static WebViewActivity signedIn(GameServer server) throws Exception {
        seen.clear();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().start().resume().visible().get();
        GameHost.device(activity);
        TDDataPool pool = TDDataPool.sharedInstance();
        pool.reset();
        GameHost.resourcesInCache(activity);
        DataController.sharedController().setup(activity);
        server.start();
        GameHost.chooseServer(activity);
        pool.mergeData("{\"pc\":{\"id\":\"p1\",\"name\":\"劉備\",\"level\":5,\"is_tutorial\":0},"
                + "\"tutorial\":{\"status_union\":1,\"status_task\":1,\"status_tower\":1},\"location\":\"top_index.html\"}",
                TDDataPool.DATAPOOL_KEY);
        NativeHost.clear();
        return activity;
    }

    /** The topmost browser view of the engine's activity. */
    public static WebView top() {
        FrameLayout layout = ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getFrameLayout();
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
        }
        return null;
    }

    /** Waits for the topmost browser view to be given a new page, ends its loading as the browser does and returns its HTML. */
    public static String shown() throws InterruptedException {
        await(() -> top() != null && shadowOf(top()).getLastLoadDataWithBaseURL() != null
                && !seen.contains(shadowOf(top()).getLastLoadDataWithBaseURL()));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(top()).getLastLoadDataWithBaseURL();
        seen.add(page);
        shadowOf(top()).getWebViewClient().onPageFinished(top(), page.baseUrl);
        return page.data;
    }

    /** Taps a link of the topmost page: the browser hands its absolute URL to the page's client, which takes it. */
    public static void tap(String href) {
        String base = shadowOf(top()).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(href, shadowOf(top()).getWebViewClient().shouldOverrideUrlLoading(top(), URI.create(base).resolve(href).toString()));
    }
}
