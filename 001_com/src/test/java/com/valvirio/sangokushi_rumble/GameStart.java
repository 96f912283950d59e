/*
 * Runs the game's launch in order under Robolectric and prints each stage's result with a
 * "[start]" prefix: application and screen, the activity on the prepared device, the resource
 * check against the test server, the title scene's sign-in and game-server login, the first page
 * and footer with some link taps, and finally playerTaps. Each asynchronous stage ends when its
 * native callback appears in NativeHost's calls. The calls are cleared before a stage, so each
 * "engine told" line lists only that stage's calls. The server is started and stopped here rather
 * than through GameHost.tearDown.
 */
package com.valvirio.sangokushi_rumble;

import static host.Await.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.valvirio.sangokushi_rumble.TitleScene.TitleScene;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.connection.TDAppData;
import com.valvirio.sangokushi_rumble.connection.TDDLCacheController;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.connection.TDLogin;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.valvirio.sangokushi_rumble.systemview.MenuView;
import com.valvirio.sangokushi_rumble.systemview.PageHost;
import com.valvirio.sangokushi_rumble.systemview.WebViewController;

import com.pay.api.APPayGameService;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.sgz.R;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.sgzlw.UserInfo;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;
import com.tencent.sgzlw.share.ShareActivity;
import com.tencent.sgzlw.share.ShareTest;
import com.tencent.sgzlw.share.ShareWorker;
import com.tencent.smtt.sdk.QbSdk;

import host.GameServer;
import host.NativeHost;
import host.ShadowTssSdk;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jp.co.bellatix.VGApplicationManager;

import net.arnx.jsonic.JSON;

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
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application class Robolectric built from the manifest.
        say("application", app.getClass().getName());
        say("screen", VGApplicationManager.getScreenRect().width() + "x" + VGApplicationManager.getScreenRect().height()
                + ", scale " + VGApplicationManager.SCREEN_SCALE());

        // Built without the visible step; the device state is set after creation, so launch code
        // reads whatever Robolectric starts with.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().start().resume().get();
        GameHost.device(activity);
        say("memory", WebViewActivity.systemMemory + " MB");
        say("on top", String.valueOf(VGApplicationManager.sharedInstance().getOnTopActivity()));
        say("browser core may load", String.valueOf(QbSdk.canLoadX5()));
        say("push registrations", String.valueOf(XGPushManager.registrations));
        say("native calls", String.valueOf(NativeHost.calls()));

        // The resource check, as the engine's TDDLCacheController callers run it.
        String cache = FilePath.cacheDirectory(activity);
        GameServer server = new GameServer().start();
        say("game server", GameServer.URL);
        // Cleared so the next "engine told" lists only the resource check's calls.
        NativeHost.clear();
        TDDLCacheController controller = new TDDLCacheController(activity);
        controller.updateDlCacheDataJni(controller.getDelegateJni());
        // The check runs in the background and signals its end through dlCacheFinishedJni.
        await(() -> NativeHost.calls().contains("TDDLCacheController.dlCacheFinishedJni"));
        TDAppData appData = TDAppData.sharedInstance();
        say("version.json", "data version " + appData.dataVersion() + ", start page " + appData.startHtml()
                + ", zips " + appData.getNewVersionInfo());
        say("engine told", String.valueOf(NativeHost.calls()));
        say("appdata.json", Files.readString(Path.of(cache, "appdata.json")));
        say("record.json", Files.readString(Path.of(cache, "record.json")));
        // Files.walk holds the directory open, so the stream is closed by try-with-resources;
        // paths are printed relative to the cache and sorted.
        try (Stream<Path> files = Files.walk(Path.of(cache))) {
            say("files in the cache folder", files.filter(Files::isRegularFile)
                    .map(f -> Path.of(cache).relativize(f).toString()).sorted().collect(Collectors.joining(", ")));
        }

        // The title scene, as the engine runs it: server info from the stand-in's server list, the
        // stored-login check, a sign-in through the sign-in stand-in, then the game-server login.
        TitleScene title = new TitleScene();
        // The data pool is set up before the stored-login check and the sign-in.
        TDDataPool.sharedInstance().setup();
        say("stored login", String.valueOf(title.getLoginStatusJni()));
        TDLogin login = TDLogin.sharedInstance();
        NativeHost.clear();
        login.loginWithDelegateJni(login.getDelegateJni(), MsdkSingleInstance.LOGIN_METHOD_QQ);
        awaitCall("TDLogin.loginFinishJni");
        String servers = appData.jsonFromServerListByPlatform();
        say("server list", servers);
        // The decoded list is a map keyed by index strings; entry "0" is the first server, and its
        // fields go to setServerInfo in the order resource, server, useful, encrypt, key,
        // server_name.
        Map<?, ?> first = (Map<?, ?>) ((Map<?, ?>) JSON.decode(servers)).get("0");
        title.setServerInfo((String) first.get("resource"), (String) first.get("server"), (String) first.get("useful"),
                (String) first.get("encrypt"), (String) first.get("key"), (String) first.get("server_name"));
        say("server", GlobalConfig.getInstance().QQ_SERVER + " (" + GlobalConfig.getInstance().getServerName() + "), "
                + title.getUseStateJni());
        // The game-server login ends with loginSequenceFinishedJni, after which user info and the
        // data pool hold the login's results.
        title.enterGameLoginJni();
        awaitCall("TDLogin.loginSequenceFinishedJni");
        UserInfo user = UserInfo.getInstance();
        say("user", user.getOpenID() + ", " + user.getLoginType() + ", nickname " + user.getNickname() + ", access token "
                + user.getAccToken() + ", stored login " + title.getLoginStatusJni());
        Map<String, Object> dp = TDDataPool.sharedInstance().data();
        // The cast and the reads below throw if the login left no pc entry.
        Map<?, ?> pc = (Map<?, ?>) dp.get("pc");
        say("dp", "keys " + new TreeSet<String>(dp.keySet()) + ", user_info " + JSON.encode(dp.get("user_info"))
                + ", is_new_user " + dp.get("is_new_user") + ", pc " + pc.get("id") + " " + pc.get("name") + " level " + pc.get("level"));
        say("location reached", String.valueOf(dp.get("location")));
        say("engine told", String.valueOf(NativeHost.calls()));

        // The first page and the footer, as the engine opens them after login; then one /exec/ and
        // one app-api link followed as the browser hands them over.
        DataController.sharedController().setup(activity);
        NativeHost.clear();
        WebViewController page = WebViewController.sharedInstance();
        // Opens the start page as the engine does after login; PageHost.shown() reports what is
        // displayed.
        page.initWithLocationJni(page.getWebViewControllerDelegateJni());
        say("start page", PageHost.shown());
        MenuView footer = new MenuView(activity);
        footer.initWithDelegateJni(footer.getDelegateJni());
        StringBuilder buttons = new StringBuilder();
        // Tags run from 0 to MENU_BTN_ID_MAX − 1; each button's current background bitmap is
        // traced to its source file name.
        for (int id = 0; id < MenuView.MENU_BTN_ID_MAX; id++) {
            BitmapDrawable image = (BitmapDrawable) footer.findViewWithTag(id).getBackground().getCurrent();
            buttons.append(new File(shadowOf(image.getBitmap()).getCreatedFromPath()).getName()).append(' ');
        }
        say("footer", buttons.toString().trim());
        // The setting button is pressed before and after the option change, so the second page
        // reflects bgm=0.
        footer.findViewWithTag(MenuView.MENU_BTN_ID_SETTING).performClick();
        say("setting button", PageHost.shown());
        PageHost.tap("app-api://setoption/bgm=0");
        say("after app-api://setoption/bgm=0, option.json", Files.readString(Path.of(cache, "option.json")));
        footer.findViewWithTag(MenuView.MENU_BTN_ID_SETTING).performClick();
        say("setting button again", PageHost.shown());
        // A /exec/ link goes to the server; the printed request keys show which commands it sent.
        PageHost.tap("/exec/quest/getQuestList");
        say("after /exec/quest/getQuestList", PageHost.shown() + " (requests " + server.requests.keySet() + ")");
        PageHost.tap("app-api://otherview/common_dialog.html?dialog_message_df=ERR_NOT_OPEN");
        say("after app-api://otherview", PageHost.shown());
        say("engine told", String.valueOf(NativeHost.calls()));
        // Runs before the server stops, since its taps need server replies.
        playerTaps(activity, server);
        server.stop();
    }

    /** The anti-cheat library's report once a server is chosen, then a player's taps on payment and share links (QQ installed, 1 GB free). */
    static void playerTaps(WebViewActivity activity, GameServer server) throws Exception {
        // The login above chose a server, so the callback now sends, and the 4432 body is printed.
        say("anti-cheat data sent", ShadowTssSdk.sendDataCallback.sendDataToSvr(new byte[] {1, 2, 3}, 3) + ", server got "
                + awaitRequest(server, 4432));
        WebViewController web = WebViewController.sharedInstance();
        // Quantity 60 goes to billing; the purchase ends unpaid, and whether command 4448 still
        // went out is printed.
        ShareTest.click(web, "app-api://buy_real_point?product_quantity=60");
        say("buy_real_point", "billing asked for " + APPayGameService.lastSaveValue + ", ended unpaid; cmd/4448 sent: "
                + server.requests.containsKey(4448));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // With the QQ app installed, the share opens the sheet instead of the missing-app alert.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1,073,741,824 bytes, so the friend button shares without the low-memory
        // question.
        memory.availMem = 1L << 30;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        say("card 1 of the shipped data", DataController.sharedController().getJsonFromCardFromID(1));
        // A drafts share, then a single-gacha share (its stats from the card data).
        for (String share : new String[] {"share_source=4&share_card_ids=1-2&share_card_max_limit=5", "share_source=5&share_card_ids=1&share_card_max_limit=1"}) {
            // Removing the previous share's 4400 makes awaitRequest wait for this share's own
            // report.
            server.requests.remove(4400);
            ShareTest.click(web, "app-api://share?" + share + "&size=m");
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent sheet = shadowOf(activity).getNextStartedActivity();
            Bitmap image = ShareWorker.sharedInstance().getShareImage();
            say("share?" + share, "cards from " + TDAppData.sharedInstance().imageBaseUrl() + ", image " + image.getWidth() + "x"
                    + image.getHeight() + ", sheet " + sheet.getComponent().getShortClassName());
            // The friend button shares straight to QQ friends and reports with command 4400.
            Robolectric.buildActivity(ShareActivity.class, sheet).setup().get().findViewById(R.id.ShareActivity_FriendButton).performClick();
            say("shared to QQ friends, server got", awaitRequest(server, 4400));
        }
        // A message share reports with command 4450.
        ShareTest.click(web, "app-api://message_share?message=hi&pic_url=x&pic_path=p.png");
        say("message shared, server got", awaitRequest(server, 4450));
    }

    /**
     * Returns the body the server recorded for the command once it has arrived.
     */
    static String awaitRequest(GameServer server, int cmd) throws InterruptedException {
        await(() -> server.requests.containsKey(cmd));
        return server.requests.get(cmd);
    }

    static void awaitCall(String call) throws InterruptedException {
        await(() -> NativeHost.calls().contains(call));
        // Drains the main looper after the callback, so work it posted runs before the next step
        // reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void say(String what, String value) {
        // The "[start]" prefix marks these lines apart from other output.
        System.out.println("[start] " + what + ": " + value);
    }
}
