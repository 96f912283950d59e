/*
 * Exercises MoviePlayer under Robolectric by recording the native calls it makes in NativeHost and
 * comparing them, in order, with what playback should report. Each test gives the shadow media
 * player a 3000 ms clip for a placeholder file, fires the surface callbacks by hand, and advances
 * the paused main looper with idle so fades, ends and errors happen at known times. The helper
 * play() brings a movie past its start fade. After that, a tap, the clip's end or a scheduled
 * error each produce one end report followed by a sound resume.
 */
package com.valvirio.sangokushi_rumble.MovieScene;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;


import host.NativeHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import jp.co.bellatix.VGApplicationManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

/** Movie: the engine hands a file to play and hears once when it ends or is skipped. */
@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest {
    /**
     * Call names NativeHost records for the native methods: starting playback suspends the sound
     * system, and each end below is expected before the resume.
     */
    private static final String SUSPEND = "SoundManager.soundSystemSuspendJni", END = "MoviePlayer.moviePlayBackDidFinishJni",
            RESUME = "SoundManager.soundSystemResumeJni";
    private Activity activity;
    private File file;

    @Before
    public void setUp() throws Exception {
        NativeHost.clear();
        activity = Robolectric.setupActivity(Cocos2dxActivity.class);
        VGApplicationManager.sharedInstance().setOnTopActivity(activity);
        // A placeholder file: the shadow player reads the length from its MediaInfo, not the bytes.
        file = new File(activity.getCacheDir(), "op.mp4");
        Files.write(file.toPath(), new byte[1]);
        // MediaInfo(3000, 0) gives a 3000 ms duration with no preparation delay, so the clip
        // reaches its end 3000 ms of looper time after it starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    /** Plays the file; the surface appears and the black screen fades in and out as it starts. */
    private MoviePlayer play() {
        MoviePlayer movie = new MoviePlayer(activity).init();
        movie.playWithFilename(file.getPath());
        // Robolectric never creates a real surface, so the holder's callbacks are fired by hand;
        // child 0 is the SurfaceView that playback draws on.
        FakeSurfaceHolder holder = shadowOf((SurfaceView) movie.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // 1100 ms of looper time lets the posted fade steps run before the caller taps or waits.
        idle(1100);
        return movie;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(MoviePlayer movie) {
        // Child 1 takes the touch; a single ACTION_DOWN at (0, 0) is all the tests send as a tap.
        movie.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void moviePlaysToItsEndAndTheEngineHearsItOnce() {
        MoviePlayer movie = play();
        assertEquals("[" + SUSPEND + "]", NativeHost.calls().toString());
        idle(3000);
        // Once the 3000 ms clip length has passed, the end report and the resume each arrive once,
        // in that order.
        assertEquals("[" + SUSPEND + ", " + END + ", " + RESUME + "]", NativeHost.calls().toString());
        movie.dealloc();
        assertNull(movie.getParent());
        // A second dealloc on a movie already removed from its parent must not throw.
        movie.dealloc();
    }

    @Test
    public void aTapAfterTheFadeSkipsAndAMissingFileEndsAtOnce() {
        MoviePlayer movie = new MoviePlayer(activity).init();
        movie.playWithFilename(file.getPath());
        // A tap before the surface exists and before the fade runs does not end the movie, so only
        // the suspend is recorded.
        tap(movie);
        movie.dealloc();
        assertEquals("[" + SUSPEND + "]", NativeHost.calls().toString());

        movie = play();
        tap(movie);
        // The skip is reported within a further 1000 ms. Waiting past the clip's own end then adds
        // nothing, so the log stays at four calls.
        idle(1000);
        assertEquals("[" + SUSPEND + ", " + SUSPEND + ", " + END + ", " + RESUME + "]", NativeHost.calls().toString());
        idle(3000);
        assertEquals(4, NativeHost.calls().size());

        NativeHost.clear();
        // No MediaInfo is registered for the .none path, so playback ends and reports at once,
        // with no looper idling.
        new MoviePlayer(activity).init().playWithFilename(file.getPath() + ".none");
        assertEquals("[" + SUSPEND + ", " + END + ", " + RESUME + "]", NativeHost.calls().toString());
    }

    @Test
    public void aPlaybackErrorDeletesTheFileAndEndsTheMovie() throws Exception {
        MediaInfo broken = new MediaInfo(3000, 0);
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Registering again for the same data source replaces the plain clip with one that errors
        // 500 ms in.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), broken);
        play();
        idle(500);
        assertEquals("[" + SUSPEND + ", " + END + ", " + RESUME + "]", NativeHost.calls().toString());
        // The deletion is polled for with await, not asserted at once.
        await(() -> !file.exists());
    }
}
