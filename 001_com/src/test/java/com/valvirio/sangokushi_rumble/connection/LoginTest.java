/*
 * Drives the title scene's server choice, the MSDK sign-in and the game-server login against a
 * local GameServer. It checks the state left in TDDataPool, UserInfo and the title scene's login
 * status, and the native calls NativeHost records. Much of this state lives in shared singletons,
 * so setUp logs the platform out and clears the log, and tearDown passes the server to
 * GameHost.tearDown. Tests that log in to the game run chooseServer first. The login status reads
 * 1 when signed out, 101 after QQ and 201 after WeChat.
 */
package com.valvirio.sangokushi_rumble.connection;

import static com.valvirio.sangokushi_rumble.GameHost.awaitDialog;
import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.TitleScene.TitleScene;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.sgzlw.GlobalStatus;
import com.tencent.sgzlw.MSDKAdapter;
import com.tencent.sgzlw.MSDKAdapterWXTokenRefreshRunnable;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;

import host.GameServer;
import host.NativeHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Title server info, sign-in and the game-server login sequence. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Not started by default; each test that reaches the network starts it itself.
     */
    private final GameServer server = new GameServer();
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    /**
     * A plain TitleScene is used to call its Jni entry points directly, the way the engine would.
     */
    private final TitleScene title = new TitleScene();

    @Before
    public void setUp() {
        NativeHost.clear();
        // Logging out first keeps a sign-in from an earlier test from carrying over, so the status
        // starts at 1.
        WGPlatform.WGLogout();
        controller = Robolectric.buildActivity(WebViewActivity.class).create().start().resume();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        GameHost.tearDown(server);
    }

    @Test
    public void titleSceneTakesTheServerOfThePlatformsList() throws Exception {
        server.start();
        chooseServer();
        // The first listed server becomes the QQ server URL, its protocol base gets protocol/
        // appended, and the user server name is the local host address.
        assertEquals(GameServer.URL, GlobalConfig.getInstance().QQ_SERVER);
        assertEquals(GameServer.URL + "protocol/", TDDataPool.sharedInstance().envData().get("protocol_base_url"));
        assertEquals("127.0.0.1", TDDataPool.sharedInstance().envData().get("user_server_name"));
        assertEquals("can use", title.getUseStateJni());

        // With an empty usable field and closed as the last argument, the use state empties and a
        // dialog is shown instead.
        title.setServerInfo(GameServer.URL, GameServer.URL, "", "", "", "closed");
        assertEquals("", title.getUseStateJni());
        assertEquals("对不起，该服务器已经关闭，请耐心等待", shadowOf(awaitDialog()).getMessage());
    }

    @Test
    public void signInFillsTheUserAndTellsTheEngineAndLogoutForgetsIt() throws Exception {
        assertEquals(1, title.getLoginStatusJni());
        // After GameHost.signIn with QQ, a toast has been shown, UserInfo holds the open ID and
        // tokens, and the user info is pooled.
        GameHost.signIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        assertEquals("正在使用QQ登陆", ShadowToast.getTextOfLatestToast());
        UserInfo user = UserInfo.getInstance();
        assertEquals("openid_qq", user.getOpenID());
        assertTrue(user.isQQLogin() && user.getAccToken().startsWith("qq_access_") && user.getPayToken().startsWith("qq_pay_"));
        Map<?, ?> pooled = (Map<?, ?>) TDDataPool.sharedInstance().data().get("user_info");
        // The pooled nickname and app_id 2 are checked together in one string.
        assertEquals("player_openid_qq 2", pooled.get("nickname") + " " + pooled.get("app_id"));
        assertEquals(101, title.getLoginStatusJni());

        // Logout returns the status to 1.
        TDLogin.sharedInstance().logout();
        assertEquals(1, title.getLoginStatusJni());
    }

    @Test
    public void gameLoginRunsLoginThenTopAndTellsTheDelegate() throws Exception {
        server.start();
        chooseServer();
        GameHost.signIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        // Entering the game marks the server as chosen at once; the login sequence finishes later,
        // so the test awaits its native call.
        title.enterGameLoginJni();
        assertTrue(GlobalStatus.sharedInstance().serverChosen);
        await(() -> NativeHost.calls().contains("TDLogin.loginSequenceFinishedJni"));
        Map<String, Object> dp = TDDataPool.sharedInstance().data();
        assertEquals("player1", ((Map<?, ?>) dp.get("pc")).get("name"));
        // After the sequence, the pool holds the player name, the top page as location and the
        // user nickname.
        assertEquals("top_index.html", dp.get("location"));
        assertEquals("player_openid_qq", ((Map<?, ?>) dp.get("user_info")).get("nickname"));
    }

    @Test
    public void cancelledSignInShowsItsToastAndTellsNoOne() {
        LoginRet cancelled = new LoginRet();
        cancelled.flag = 1001;
        // The result is fed straight into the MSDK listener. Idling runs whatever it posted, and
        // the outcome is only a toast, with no login reported to the engine.
        MsdkSingleInstance.getInstance().msdk.OnLoginNotify(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登陆取消", ShadowToast.getTextOfLatestToast());
        assertFalse(NativeHost.calls().contains("TDLogin.loginFinishJni"));
    }

    @Test
    public void weChatSignInNeedsTheAppAndIsRememberedAs201() throws Exception {
        MsdkSingleInstance.getInstance().setLoginMethod(MsdkSingleInstance.LOGIN_METHOD_WX);
        MsdkSingleInstance.getInstance().loginMSDK();
        // WeChat is not installed on the Robolectric device, so login asks to install it and the
        // status stays signed out.
        assertEquals("微信尚未安装，是否安装微信？", shadowOf(awaitDialog()).getMessage());
        assertEquals(1, title.getLoginStatusJni());

        GameHost.signIn(activity, MsdkSingleInstance.LOGIN_METHOD_WX);
        // A completed WeChat sign-in stores the refresh token and changes the status to 201.
        assertTrue(UserInfo.getInstance().isWXLogin() && UserInfo.getInstance().getWxRefresh().startsWith("wx_refresh_"));
        assertEquals(201, title.getLoginStatusJni());
    }

    @Test
    public void wakeUpForAnotherAccountAsksToSignInAgain() throws Exception {
        GameHost.signIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        // A wake-up carrying the signed-in open ID is accepted with no dialog.
        controller.newIntent(new Intent().putExtra(WGPlatform.EXTRA_WAKEUP_OPEN_ID, "openid_qq"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.newIntent(new Intent().putExtra(WGPlatform.EXTRA_WAKEUP_OPEN_ID, "someone_else"));
        AlertDialog alert = awaitDialog();
        assertEquals("您当前登录的账号不对，请重新登录", shadowOf(alert).getMessage());
        // Accepting the wrong-account alert logs out, so the status falls back to 1.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, title.getLoginStatusJni());
    }

    @Test
    public void weChatTokenRefreshEndsOnSuccessAndOnFailure() throws Exception {
        GameHost.signIn(activity, MsdkSingleInstance.LOGIN_METHOD_WX);
        String oldToken = UserInfo.getInstance().getAccToken();
        List<String> results = new ArrayList<String>();
        MSDKAdapterWXTokenRefreshRunnable runnable = new MSDKAdapterWXTokenRefreshRunnable() {
            public void refreshSucceed() {
                results.add("succeed");
            }

            public void refreshFailed() {
                results.add("failed");
            }
        };
        NativeHost.clear();
        MSDKAdapter.sharedInstance().refreshWXToken(runnable);
        // The refreshing flag stays set until the main looper runs the refresh.
        assertTrue(MSDKAdapter.sharedInstance().isRefreshingWXToken());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfo.getInstance().getAccToken().equals(oldToken));
        assertFalse(MSDKAdapter.sharedInstance().isRefreshingWXToken());
        // A successful refresh replaces the access token without reporting a new login to the
        // engine.
        assertFalse(NativeHost.calls().contains("TDLogin.loginFinishJni"));

        GameHost.signIn(activity, MsdkSingleInstance.LOGIN_METHOD_WX);
        // After a logout, the same runnable's refresh fails, and the flag is still cleared.
        WGPlatform.WGLogout();
        MSDKAdapter.sharedInstance().refreshWXToken(runnable);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MSDKAdapter.sharedInstance().isRefreshingWXToken());
        // Each outcome called the runnable once, in order.
        assertEquals("[succeed, failed]", results.toString());
    }

    @Test
    public void errorCodesOnGameLoginOpenTheMaintenancePageOrTheErrorDialog() throws Exception {
        GameHost.device(activity);
        // An empty appdata list leaves nothing to download, so the resource check just finishes
        // and the master data can be set up from the cache.
        server.appdata.clear();
        server.start();
        TDDLCacheController resources = new TDDLCacheController(activity);
        resources.updateDlCacheDataJni(resources.getDelegateJni());
        await(() -> NativeHost.calls().contains("TDDLCacheController.dlCacheFinishedJni"));
        chooseServer();
        DataController.sharedController().setup(activity);
        GameHost.signIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);

        // The server's reply under key 4099 is replaced. Ecode 9001 opens the maintenance page,
        // ecode 105 shows that code in the error page, and neither finishes the login sequence.
        server.replies.put(4099, "{\"head\":{\"ecode\":9001}}");
        TDLogin.sharedInstance().enterGame();
        await(() -> loadedPage().contains("otherview/maintenance.html"));
        server.replies.put(4099, "{\"head\":{\"ecode\":105}}");
        TDLogin.sharedInstance().enterGame();
        await(() -> loadedPage().contains("エラーコード: 105"));
        assertFalse(NativeHost.calls().contains("TDLogin.loginSequenceFinishedJni"));
    }

    /** The title scene's part: the stand-in's version.json, then the first server of the list. */
    private void chooseServer() throws Exception {
        // A one-element array lets the lambda set a flag that the test then awaits.
        boolean[] checked = {false};
        TDAppData.sharedInstance().checkAppInfo(activity, (appData, diff) -> checked[0] = true, true);
        await(() -> checked[0]);
        // The list is keyed by position as strings, so "0" is the first server.
        Map<?, ?> servers = JSON.decode(TDAppData.sharedInstance().jsonFromServerListByPlatform());
        Map<?, ?> first = (Map<?, ?>) servers.get("0");
        title.setServerInfo((String) first.get("resource"), (String) first.get("server"), (String) first.get("useful"),
                (String) first.get("encrypt"), (String) first.get("key"), (String) first.get("server_name"));
        TDDataPool.sharedInstance().setup();
    }

    private String loadedPage() {
        WebView view = null;
        // Every child is scanned and the last WebView found is kept.
        for (int i = 0; i < activity.getFrameLayout().getChildCount(); i++) {
            if (activity.getFrameLayout().getChildAt(i) instanceof WebView) {
                view = (WebView) activity.getFrameLayout().getChildAt(i);
            }
        }
        ShadowWebView.LoadDataWithBaseURL page = view == null ? null : shadowOf(view).getLastLoadDataWithBaseURL();
        // Returns an empty string when nothing has loaded, so await predicates can call contains
        // without a null check; otherwise it joins the base URL and the page text with a newline.
        return page == null ? "" : page.baseUrl + "\n" + page.data;
    }
}
