/*
 * Each test signs in through PageHost against its own GameServer, then drives pages by reading the
 * top browser view's HTML with shown() and following links with tap(). Checks cover the
 * controller's wall and other-view state, the requests the server recorded, and the engine calls
 * NativeHost logged. engine() narrows that log to the page, other-view and tutorial classes, so
 * sound calls do not disturb the expected lists. tearDown destroys the controller singleton and
 * clears the log, so the next test starts with no pages and no calls.
 */
package com.valvirio.sangokushi_rumble.systemview;

import static com.valvirio.sangokushi_rumble.systemview.PageHost.shown;
import static com.valvirio.sangokushi_rumble.systemview.PageHost.tap;
import static com.valvirio.sangokushi_rumble.systemview.PageHost.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.applicationdata.TDOptionInfo;
import com.valvirio.sangokushi_rumble.screen.battle.tutorialView.battleTutorialView;

import host.GameServer;
import host.NativeHost;

import java.util.stream.Collectors;

import jp.co.bellatix.utils.VGUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HTML pages: the start page rendered from the cache's views with the pool, its links, dialogs and the battle tutorial. */
@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {
    private final GameServer server = new GameServer();
    private WebViewActivity activity;
    private WebViewController controller;

    @Before
    public void setUp() throws Exception {
        NativeHost.clear();
        activity = PageHost.signedIn(server);
        controller = WebViewController.sharedInstance();
    }

    @After
    public void tearDown() {
        WebViewController.sharedInstance().destroy();
        server.stop();
        NativeHost.clear();
    }

    /** What the engine was told by the pages, other views and the tutorial. */
    static String engine() {
        // Calls are logged as "Class.method[args]"; only the three classes are kept and the class
        // prefix is cut, so "WebViewController.WebViewControllerPageChangeJni" becomes
        // "WebViewControllerPageChangeJni".
        return NativeHost.calls().stream().filter(c -> c.matches("(WebViewController|OtherView|battleTutorialView)\\..*"))
                .map(c -> c.substring(c.indexOf('.') + 1)).collect(Collectors.toList()).toString();
    }

    @Test
    public void startPageThenAppApiAndExecLinks() throws Exception {
        // The start page loads only when a test calls this; the other-view and tutorial tests skip
        // it.
        controller.initWithLocation(controller.getWebViewControllerDelegateJni());
        String top = shown();
        assertTrue(top, top.contains("サーバー: 127.0.0.1") && top.contains("劉備 Lv 5"));
        assertFalse(controller.isWall());

        // An otherview link opens a dialog page over the start page and puts up a wall; backPage
        // below takes both away again.
        tap("app-api://otherview/common_dialog.html?dialog_message_df=ERR_NOT_OPEN");
        assertTrue(controller.checkOtherView() && controller.isWall());
        assertTrue(shown().contains("まだ開放されていません。"));
        tap("app-api://backPage/");
        assertFalse(controller.checkOtherView() || controller.isWall());

        // tap resolves this path against the page's base URL, as a browser would; the controller
        // sends it to the server, which records request 4192, and then shows the reply's page.
        tap("/exec/quest/getQuestList");
        String quests = shown();
        assertTrue(server.requests.containsKey(4192));
        assertTrue(quests, quests.contains("クエスト 101: AP 5"));
        // One page change for the start page and one for the quest list; opening and closing the
        // dialog added none.
        assertEquals("[WebViewControllerPageChangeJni, WebViewControllerPageChangeJni]", engine());
    }

    @Test
    public void appApiMethods() throws Exception {
        controller.initWithLocation(controller.getWebViewControllerDelegateJni());
        shown();
        tap("app-api://setoption/bgm=3");
        // The JSON is URL-encoded into the path, and its "deck" entry is read back from
        // LocalStorage.
        tap("app-api://localstorage/" + Uri.encode("{\"deck\":\"2\"}"));
        assertEquals(3, TDOptionInfo.sharedInstance().getInfo().get("bgm"));
        assertEquals("2", LocalStorage.sharedInstance().getStorage().get("deck"));
        // The volume option and the sounds go to the engine through SoundManager, vibration to the device.
        for (String sound : new String[] {"bgm/2", "se/4", "se/stop", "jingle/1", "vibration/10"}) {
            tap("app-api://" + sound);
        }
        // Runs any work the taps posted to the main looper before the call log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Volume 3 from bgm=3 goes out as 3.0, followed by the four sound links in order; the 13
        // characters cut are "SoundManager.", and vibration/10 goes to the Vibrator as 10 ms
        // instead.
        assertEquals("[setBgmVolumeJni[3.0], playBGMJni[2], playSEJni[4], stopSEJni, playJINGLEJni[1]]", NativeHost.calls().stream()
                .filter(c -> c.startsWith("SoundManager.")).map(c -> c.substring(13)).collect(Collectors.toList()).toString());
        assertEquals(10, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        // footer/0 gives FooterCheck[false] and footer/ gives FooterCheck[true]; hide_menu and
        // recreate_menu give one call each, as the engine list at the end shows.
        for (String menu : new String[] {"footer/0", "footer/", "hide_menu/", "recreate_menu/"}) {
            tap("app-api://" + menu);
        }

        // No dialog opens while the indicator shows.
        tap("app-api://indicator/on");
        tap("app-api://otherview/common_dialog.html?dialog_message_df=ERR_NOT_OPEN");
        // The dialog link was dropped while the indicator showed, not queued: nothing opens once
        // the indicator is off.
        assertFalse(controller.checkOtherView());
        tap("app-api://indicator/off");
        tap("app-api://commondialog/19001");
        assertTrue(shown().contains("メッセージ 19001"));
        tap("app-api://backPage/");
        assertFalse(controller.checkOtherView() || controller.isWall());

        tap("app-api://browser/http://127.0.0.1/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // The rest of the path after "browser/" becomes the data of an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/news", browser.getAction() + " " + browser.getData());
        tap("app-api://battle/");
        // The battle link puts up a wall and adds no engine call of the four classes.
        assertTrue(controller.isWall());
        assertEquals("[WebViewControllerPageChangeJni, WebViewControllerApiMethodFooterCheckJni[false], WebViewControllerApiMethodFooterCheckJni[true], "
                + "WebViewControllerApiMethodHideMenuJni, WebViewControllerApiMethodRecreateMenuJni]", engine());
    }

    @Test
    public void execErrorOpensTheErrorDialog() throws Exception {
        controller.initWithLocation(controller.getWebViewControllerDelegateJni());
        shown();
        // A canned reply carrying error code 9001 for the quest list request.
        server.replies.put(4192, "{\"head\":{\"ecode\":9001}}");
        tap("/exec/quest/getQuestList");
        String dialog = shown();
        // An error code in the reply opens the common dialog with message 19001 and the code.
        assertTrue(dialog, controller.checkOtherView() && dialog.contains("メッセージ 19001") && dialog.contains("エラーコード: 9001"));
    }

    @Test
    public void otherViewsCloseBackToTheEngine() throws Exception {
        OtherView other = new OtherView();
        other.initWithDelegateJni(other.getOtherViewDelegateJni());
        // An OtherView works without the start page: the error dialog is its own top browser view.
        other.loadErrorDialogJni(9001);
        assertTrue(shown().contains("エラーコード: 9001"));
        // A dialog over the dialog passes an all-close up to the engine.
        tap("app-api://otherview/common_dialog.html?dialog_message_df=ERR_NOT_OPEN");
        assertTrue(shown().contains("まだ開放されていません。"));
        // Each close from here reaches the engine as its own call: allclose, backPage/location
        // with the pool's location, then backPage/reload, in that order.
        tap("app-api://allclose/");
        other.releaseOtherView();
        tap("app-api://backPage/location");
        tap("app-api://backPage/reload");
        other.deallocJni();
        // deallocJni drops the view's browser.
        assertNull(other.getWebView());
        assertEquals("[otherViewFinishedWithReloadJni[true, false], otherViewFinishedWithUrlJni[false, top_index.html], "
                + "otherViewFinishedWithReloadJni[false, true]]", engine());
    }

    @Test
    public void battleTutorialPages() throws Exception {
        battleTutorialView tutorial = new battleTutorialView();
        tutorial.initWithDelegate(tutorial.getDelegateJni());
        // The tutorial bar is 59 scaled by VGUtils.scale, cut to an int.
        assertEquals((int) VGUtils.scale(59), tutorial.getWebView().getLayoutParams().height);
        tutorial.loadPageWithSequenceId("5");
        assertTrue(shown().contains("チュートリアル 5"));
        tutorial.nextMessage();
        // nextMessage runs page script through loadUrl.
        assertEquals("javascript:tutorialMsg.Fx.next()", shadowOf(top()).getLastLoadedUrl());
        tap("app-api://returnapp/close");
        // returnapp/close gives returnAppJni[true] and returnapp/ gives returnAppJni[false].
        tap("app-api://returnapp/");
        tutorial.destroyJni();
        assertEquals("[returnAppJni[true], returnAppJni[false]]", engine());
    }
}
