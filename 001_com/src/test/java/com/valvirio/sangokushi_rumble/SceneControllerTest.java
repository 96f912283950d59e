/*
 * Checks that scene changes and SoundManager calls reach the native side in the order they were
 * made, with the arguments NativeHost records. It then checks that vibration reaches the system
 * Vibrator and that the usable screen size scales the 480x320 design to the screen's 320 width:
 * 320 times 320/480 is 213.3, kept as 213.
 */
package com.valvirio.sangokushi_rumble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;

import com.valvirio.sangokushi_rumble.common.comController;
import com.valvirio.sangokushi_rumble.common.comSound.SoundManager;

import host.NativeHost;

import jp.co.bellatix.VGApplicationManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scenes, sound, vibration and screen size. */
@RunWith(RobolectricTestRunner.class)
public class SceneControllerTest {

    @Before
    @After
    public void clear() {
        NativeHost.clear();
    }

    @Test
    public void scenesSoundsAndVibrationReachTheEngineInOrder() {
        Activity activity = Robolectric.setupActivity(Cocos2dxActivity.class);
        VGApplicationManager.sharedInstance().setOnTopActivity(activity);
        SceneController scenes = SceneController.sharedController();
        SoundManager.soundSystemSuspend();
        scenes.setNextScene(SceneController.TargetSceneTITLE);
        SoundManager.playBGM(2);
        SoundManager.setBgmVolume(0.5f);
        SoundManager.setSeVolume(0f);
        SoundManager.playSE(SoundManager.SE_OK);
        SoundManager.stopSE();
        SoundManager.playJINGLE(SoundManager.JINGLE_BTL_CLEAR);
        scenes.setNextScene(SceneController.TargetSceneBATTLE, true);
        SoundManager.soundSystemResume();
        // Worked mapping: TargetSceneTITLE is sent as 2, SE_OK as 1 and JINGLE_BTL_CLEAR as 8. A
        // scene change with the loading flag goes through setNextSceneLoadingJni with 4 and true.
        assertEquals("[SoundManager.soundSystemSuspendJni, SceneController.setNextSceneJni[2], SoundManager.playBGMJni[2],"
                + " SoundManager.setBgmVolumeJni[0.5], SoundManager.setSeVolumeJni[0.0], SoundManager.playSEJni[1],"
                + " SoundManager.stopSEJni, SoundManager.playJINGLEJni[8], SceneController.setNextSceneLoadingJni[4, true],"
                + " SoundManager.soundSystemResumeJni]", NativeHost.calls().toString());

        SoundManager.setVibrate(300);
        // The vibration is read only after the main looper idles, so whatever setVibrate posted
        // there has run and the shadow Vibrator shows 300 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());

        // The engine's 480x320 design size fitted to Robolectric's 320x470 screen.
        assertEquals(new Rect(0, 0, 320, 213), comController.getUsableScreenSize());
    }
}
