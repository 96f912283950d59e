/*
 * Checks asset listing, copying and bitmap loading, the error-code message table, and the numbered
 * log files written by Utils.logString, against a cache folder holding the unzipped resources.zip.
 * setUp readies the device, unzips the resources and drops the ErrorCode singleton, so each test
 * loads the table fresh. tearDown clears the recorded native calls.
 */
package com.tencent.sgzlw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.tencent.sgzlw.AssistClass;
import com.tencent.sgzlw.ErrorCode;
import com.tencent.sgzlw.Utils;
import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;

import host.NativeHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Assets, error codes and timing logs, over the shipped assets and resources.zip unzipped into the cache folder. */
@RunWith(RobolectricTestRunner.class)
public class AssetUtilsTest {
    private WebViewActivity activity;
    private String cache;

    @Before
    public void setUp() throws Exception {
        NativeHost.clear();
        activity = Robolectric.buildActivity(WebViewActivity.class).create().start().get();
        GameHost.device(activity);
        cache = FilePath.cacheDirectory(activity);
        GameHost.resourcesInCache(activity);
        // Nulling the singleton makes the next shareInstance() build and load the table again
        // instead of reusing one from an earlier test.
        ErrorCode.instance = null;
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    @Test
    public void assetsErrorMessagesAndTimingLogs() throws Exception {
        // share_drawing holds 8 files; the copy calls its callback once per file, in the listing's
        // order.
        String[] names = AssetUtils.listFilePath(activity, "share_drawing");
        assertEquals(8, names.length);
        List<String> copied = new ArrayList<String>();
        AssetUtils.copyAssetFolderToSDCard(activity, copied::add, "share_drawing", cache + "/copy");
        assertEquals(Arrays.asList(names), copied);
        String[] files = new File(cache, "copy").list();
        // The sorted directory listing equals the asset listing, so the asset list comes out
        // already sorted and every file was copied.
        Arrays.sort(files);
        assertArrayEquals(names, files);
        Bitmap banner = AssetUtils.getAssetBitmap(activity, "share_drawing/share_dialog_level_max.png");
        assertEquals(Arrays.asList(160, 60), Arrays.asList(banner.getWidth(), banner.getHeight()));

        // A known code maps to its message; an unknown code, such as 105 in the next test, comes
        // back unchanged.
        assertEquals("通信エラーが発生しました。", ErrorCode.shareInstance().getErrorInfo("9999"));

        AssistClass.packageTime = 12;
        AssistClass.fileName = "top_index.html";
        // copyValue snapshots the static fields into the record's _v fields, so init() can reset
        // the statics without losing the values to log.
        AssistClass record = AssistClass.copyValue();
        AssistClass.init();
        Utils.logString(record.packageTime_v + "," + record.fileName_v, "time_log", activity);
        // The first log in an empty folder is named 0, and the stored 12 prints as 12.0.
        assertEquals("12.0,top_index.html", Files.readString(new File(cache, "time_log/0").toPath()));
        assertEquals(0, AssistClass.packageTime, 0);
    }

    @Test
    public void missingAssetsUnknownCodesAndTheNextLogNumber() throws Exception {
        assertNull(AssetUtils.getAssetBitmap(activity, "share_drawing/none.png"));
        assertEquals(0, AssetUtils.listFilePath(activity, "none").length);
        assertEquals("105", ErrorCode.shareInstance().getErrorInfo("105"));
        File logs = new File(cache, "connectionLogs");
        logs.mkdirs();
        // With logs 9 and 10 present, the next is 11: one past the highest number, not the file
        // count (2).
        new File(logs, "9").createNewFile();
        new File(logs, "10").createNewFile();
        Utils.logString("next", "connectionLogs", activity);
        assertEquals("next", Files.readString(new File(logs, "11").toPath()));
    }
}
