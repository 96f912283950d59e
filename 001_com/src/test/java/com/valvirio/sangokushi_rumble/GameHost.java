package com.valvirio.sangokushi_rumble;

import static host.Await.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.tencent.sgzlw.msdk.MsdkSingleInstance;
import com.tencent.sgzlw.util.AssetUtils;
import com.valvirio.sangokushi_rumble.TitleScene.TitleScene;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.connection.TDAppData;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.connection.TDLogin;

import host.GameServer;
import host.NativeHost;

import java.util.concurrent.ThreadPoolExecutor;

import jp.co.bellatix.utils.VGUnzipManager;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** What the game's tests (and the start) share of the device and the native host. */
public class GameHost {
    /** The device: external storage mounted with room, on Wi-Fi (else the game asks before a download). */
    public static void device(Activity activity) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(FilePath.cacheDirectory(activity), 100000, 100000, 100000);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The shipped resources.zip unzipped into the cache folder, as the resource check leaves it. */
    public static void resourcesInCache(Activity activity) throws Exception {
        String cache = FilePath.cacheDirectory(activity);
        AssetUtils.saveFile(cache, "resources.zip", AssetUtils.getAssetResource(activity, "resources.zip"));
        VGUnzipManager unzip = new VGUnzipManager(activity);
        unzip.unzip(cache + "/resources.zip", cache, true, unzip.getDelegateJni());
        await(() -> NativeHost.calls().toString().contains("VGUnzipManager.unzipDidFinishedJni"));
    }

    /** The title's part on the started server stand-in: version.json fetched, then the stand-in chosen as the server. */
    public static void chooseServer(Activity activity) throws InterruptedException {
        boolean[] checked = {false};
        TDAppData.sharedInstance().checkAppInfo(activity, (appData, diff) -> checked[0] = true, true);
        await(() -> checked[0]);
        new TitleScene().setServerInfo(GameServer.URL, GameServer.URL, "1", "", "", "127.0.0.1");
    }

    /** A sign-in with the platform's app installed, until the engine is told of it. */
    public static void signIn(Activity activity, int method) throws InterruptedException {
        PackageInfo app = new PackageInfo();
        app.packageName = method == MsdkSingleInstance.LOGIN_METHOD_QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(app);
        TDLogin.sharedInstance().loginWithDelegateJni(TDLogin.sharedInstance().getDelegateJni(), method);
        await(() -> NativeHost.calls().contains("TDLogin.loginFinishJni"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title's part and a sign-in, with external storage mounted (the share's image goes there). */
    public static void signedIn(Activity activity, int method) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chooseServer(activity);
        TDDataPool.sharedInstance().setup();
        signIn(activity, method);
    }

    /** The latest alert dialog, once one shows. */
    public static AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * After a test against the server stand-in: the game's connections end first (a report's reply
     * is still being merged into the pool when the server has got its request), then the server
     * stops and the native calls and the pool are forgotten.
     */
    public static void tearDown(GameServer server) throws InterruptedException {
        await(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        server.stop();
        NativeHost.clear();
        TDDataPool.sharedInstance().reset();
    }
}
