/*
 * setUp marks external storage mounted, starts a Cocos2dxActivity and makes it the manager's top
 * activity, so the indicator view and dialogs attach to it and cache paths resolve under its cache
 * folder; releaseIndicator drops any indicator a previous test left on the singleton. Engine
 * callbacks are read from NativeHost's call log, which setUp and tearDown clear. Unzips run as
 * background tasks, so their checks wait with await until the expected calls are logged. zip()
 * writes a one-entry archive whose content is the entry's own name, and read() checks where each
 * entry landed.
 */
package jp.co.bellatix;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.sns.TDTwitter;

import host.NativeHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.bellatix.utils.VGUnzipManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Indicator and dialogs, unzip, tweet and error logs. */
@RunWith(RobolectricTestRunner.class)
public class VGApplicationManagerTest {
    /**
     * A singleton shared by every test, which is why setUp resets its top activity and indicator.
     */
    private final VGApplicationManager app = VGApplicationManager.sharedInstance();
    private Activity activity;
    private String cache;

    @Before
    public void setUp() {
        NativeHost.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(Cocos2dxActivity.class);
        app.setOnTopActivity(activity);
        app.releaseIndicator();
        cache = FilePath.cacheDirectory(activity);
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    @Test
    public void indicatorBlocksTouchesAndTheFinishDialogsYesEndsTheDirector() {
        app.startIndicatorJni();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The indicator is the last view added to the content view.
        View indicator = content.getChildAt(content.getChildCount() - 1);
        assertTrue(app.isIndicator());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // true means the indicator consumes the touch, so views under it get none.
        assertTrue(indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        app.stopIndicatorJni();
        assertFalse(app.isIndicator());
        assertEquals(View.GONE, indicator.getVisibility());

        // The log is not cleared between rounds, so expecting only endDirectorJni after "はい" also
        // proves "いいえ" logged nothing.
        for (String label : new String[] {"いいえ", "はい"}) {
            app.showFinishAppDialog();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("ゲームを終了しますか？", shadowOf(dialog).getMessage());
            button(dialog, label).performClick();
            // The button's click handling is posted, so the main looper is run before the dialog
            // and log are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(label.equals("はい") ? "[VGApplicationManager.endDirectorJni]" : "[]", NativeHost.calls().toString());
        }
    }

    @Test
    public void unzipTellsTheEngineEachFileAndTheEndOrWhyItFailed() throws Exception {
        VGUnzipManager unzip = new VGUnzipManager(activity);
        String out = cache + "/out";
        // With true, the callback gives the entry's bare file name and a value matching "_sh" and
        // digits; with false, as in the asset zip below, it gives the file's folder.
        unzip.unzip(zip("ok.zip", "a/b.txt").getPath(), out, true, unzip.getDelegateJni());
        // One callback for the file, then one for the end.
        await(() -> NativeHost.calls().size() == 2);
        assertTrue(NativeHost.calls().get(0).matches("VGUnzipManager.unzippedFileNameJni\\[b.txt, _sh\\d+]"));
        assertEquals("VGUnzipManager.unzipDidFinishedJni[" + out + "]", NativeHost.calls().get(1));
        assertEquals("a/b.txt", read(out + "/a/b.txt"));

        // A zip among the assets: each file with its folder.
        NativeHost.clear();
        unzip.unzip(FilePath.getAssetsDirectory() + "/resources.zip", out, false, unzip.getDelegateJni());
        await(() -> NativeHost.calls().toString().contains("unzipDidFinishedJni"));
        assertTrue(NativeHost.calls().contains("VGUnzipManager.unzippedFileNameJni[all.json, " + out + "/data]"));

        NativeHost.clear();
        // "../evil.txt" would land in the cache folder from out, so the entry is refused with
        // failedUnzipJni and nothing is written.
        unzip.unzip(zip("evil.zip", "../evil.txt").getPath(), out, true, unzip.getDelegateJni());
        await(() -> NativeHost.calls().size() == 1);
        assertEquals("[VGUnzipManager.failedUnzipJni[zip entry is outside of the target directory: ../evil.txt]]", NativeHost.calls().toString());
        assertFalse(new File(cache, "evil.txt").exists());
        // Each error went to a file of its own in the error log.
        assertEquals("[0, 1]", sorted(new File(cache, "error_log").list()));
        assertEquals("VGUnzipTask\n\nzip entry is outside of the target directory: ../evil.txt", read(cache + "/error_log/1"));

        // A new unzip cancels the one under way: the tasks wait in a paused executor, so the first
        // has not begun when the second cancels it.
        PausedExecutorService tasks = new PausedExecutorService();
        // AsyncTasks started from here wait in this executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        NativeHost.clear();
        unzip.unzip(cache + "/ok.zip", out, true, unzip.getDelegateJni());
        unzip.unzip(cache + "/none.zip", out, true, unzip.getDelegateJni());
        tasks.runAll();
        await(() -> NativeHost.calls().size() == 2);
        // The second unzip cancels the first before it has begun, so the first reports the cancel
        // and the second fails because none.zip does not exist.
        assertEquals("[VGUnzipManager.failedUnzipJni[unzip has been canceled], VGUnzipManager.failedUnzipJni[file does not exist]]",
                NativeHost.calls().toString());
    }

    @Test
    public void tweetOpensTheTwitterAppOrElseTheWebIntent() {
        // Non-ASCII text, spaces, "&" and "#" check that the text comes back whole from the
        // intent's query.
        String text = "三国 Lv7 & 関羽 #sgz";
        TDTwitter.tweet(activity, Uri.encode(text));
        assertEquals(text, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("text"));

        Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://post?message=" + Uri.encode(text)));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(twitter, new ResolveInfo());
        TDTwitter.tweet(activity, Uri.encode(text));
        assertEquals(text, shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("message"));
    }

    private File zip(String name, String entry) throws Exception {
        File zip = new File(cache, name);
        // try-with-resources closes the stream, which finishes the archive before any unzip reads
        // it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes("UTF-8"));
        }
        return zip;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    private static String sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    private static Button button(AlertDialog dialog, String label) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button if its label matches, otherwise the negative; used only with the two
        // labels above.
        return label.contentEquals(positive.getText()) ? positive : dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }
}
