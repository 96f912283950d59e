/*
 * Runs TDDLCacheController's resource check against a local GameServer and judges the outcome by
 * the native calls NativeHost records, the files left in the cache folder and the alert dialogs
 * shown. Each check builds a new controller and hands it its own delegate, as the engine does.
 * Between checks the tests change the server's appdata entries, its env values or the packaging
 * type to steer the path: a wrong MD5 is refused, a matching one downloads and unzips, a higher
 * version downloads again, and a refused connection offers a retry.
 */
package com.valvirio.sangokushi_rumble.connection;

import static com.valvirio.sangokushi_rumble.GameHost.awaitDialog;
import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.sgzlw.GlobalConfig;
import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;

import host.GameServer;
import host.NativeHost;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Resource check against the game's server stand-in, and what a refused connection does. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Tests that want the connection to succeed start it; a test that wants a refused connection
     * leaves it unstarted at first.
     */
    private final GameServer server = new GameServer();
    private WebViewActivity activity;
    private String cache;

    @Before
    public void setUp() {
        NativeHost.clear();
        activity = Robolectric.buildActivity(WebViewActivity.class).create().start().resume().get();
        GameHost.device(activity);
        cache = FilePath.cacheDirectory(activity);
    }

    @After
    public void tearDown() {
        server.stop();
        NativeHost.clear();
    }

    @Test
    public void resourceCheckRefusesAWrongMd5ThenDownloadsChecksAndUnzips() throws Exception {
        server.start();
        // put returns the previous hash, which is kept for restoring later. "0" cannot match the
        // zip, so the download is refused with the storage-error title and leaves neither the news
        // page nor the zip behind.
        Object md5 = server.appdata.get(0).put("MD5", "0");
        checkResources();
        AlertDialog refused = awaitDialog();
        assertEquals("ストレージエラー", shadowOf(refused).getTitle());
        assertTrue(new File(cache, "views/html/top_index.html").exists());
        assertFalse(new File(cache, "views/html/news.html").exists());
        assertFalse(new File(cache, "news_1.zip").exists());

        // With the real hash back, the same entry downloads, unzips news.html and removes the zip.
        // It then records its id, version 1, and a count of one file.
        server.appdata.get(0).put("MD5", md5);
        checkResources();
        await(() -> NativeHost.calls().contains("TDDLCacheController.dlCacheFinishedJni"));
        assertTrue(new File(cache, "views/html/news.html").exists());
        assertFalse(new File(cache, "news_1.zip").exists());
        assertEquals("[{\"id\":\"1\",\"version\":\"1\"}]", read("appdata.json"));
        assertEquals("{\"alreadyDownFileNum\":\"1\"}", read("record.json"));
        assertTrue(NativeHost.calls().contains("TDDLCacheController.dlCacheDownLoadStartJni[1]"));

        // A later start with a changed zip: the progress climbs to 100 as on the first.
        NativeHost.clear();
        // Version 2 no longer matches the "1" stored in appdata.json, so the entry downloads
        // again.
        server.appdata.get(0).put("version", "2");
        checkResources();
        await(() -> NativeHost.calls().contains("TDDLCacheController.dlCacheFinishedJni"));
        // Stripping non-digits turns a call such as TDDLCacheController.dlCacheJni[100] into 100;
        // the largest progress value must reach 100.
        assertEquals(100, NativeHost.calls().stream().filter(c -> c.contains(".dlCacheJni["))
                .mapToInt(c -> Integer.parseInt(c.replaceAll("\\D", ""))).max().getAsInt());
    }

    @Test
    public void aFailedCopyOfTheBundledFilesShowsTheStorageErrorAndDoesNotFinish() throws Exception {
        server.start();
        // A static setting shared by every test, so finally restores the zip type.
        GlobalConfig.RESOURCE_PACKAGING_TYPE = GlobalConfig.RESOURCE_PACKAGING_TYPE_FILES;
        try {
            // This build ships no dataLoadedFromServer folder, so the copy of its files fails.
            checkResources();
            // Waits for whichever comes first, the error dialog or the finish, so the next line
            // can prove it was not the finish.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    || NativeHost.calls().contains("TDDLCacheController.dlCacheFinishedJni"));
            assertFalse(NativeHost.calls().contains("TDDLCacheController.dlCacheFinishedJni"));
            assertEquals("存储空间不足，请删除没用的资源再试", shadowOf(awaitDialog()).getMessage());
        } finally {
            GlobalConfig.RESOURCE_PACKAGING_TYPE = GlobalConfig.RESOURCE_PACKAGING_TYPE_ZIP;
        }
    }

    @Test
    public void refusedConnectionOffersRetryAndANewerVersionStopsWithTheUpdateAlert() throws Exception {
        // The server is not started yet, so the connection is refused and the retry dialog
        // appears.
        checkResources();
        AlertDialog retry = awaitDialog();
        assertEquals("通信エラー", shadowOf(retry).getTitle());
        assertEquals("通信できませんでした。「再試行」でもう一度通信し、「タイトルへ」でタイトルに戻ります。", shadowOf(retry).getMessage());

        // A newer Android version is set before start, so the retry reaches the server and stops
        // at the update alert without starting any download.
        server.env.put("version_Android", "18");
        server.start();
        // In this dialog the negative button is the one that retries.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> Cocos2dxGLSurfaceView.getInstance().updateAlertShown);
        assertFalse(NativeHost.calls().toString().contains("dlCacheDownLoadStartJni"));
    }

    private void checkResources() {
        TDDLCacheController controller = new TDDLCacheController(activity);
        // The controller gets its own delegate, so its progress and finish calls land in
        // NativeHost.
        controller.updateDlCacheDataJni(controller.getDelegateJni());
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(cache, name).toPath()), "UTF-8");
    }
}
