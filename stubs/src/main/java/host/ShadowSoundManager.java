// Stand-in of the engine's sound natives (cocos2dcpp): records what it is asked to play, stop,
// suspend and resume, and the volumes.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.common.comSound.SoundManager", isInAndroidSdk = false)
public class ShadowSoundManager {
    /**
     * Each method here only records its call and arguments; no sound plays and no volume is kept.
     */
    @Implementation
    protected static void playBGMJni(int id) {
        NativeHost.record("SoundManager.playBGMJni", id);
    }

    @Implementation
    protected static void playSEJni(int id) {
        NativeHost.record("SoundManager.playSEJni", id);
    }

    @Implementation
    protected static void stopSEJni() {
        NativeHost.record("SoundManager.stopSEJni");
    }

    @Implementation
    protected static void playJINGLEJni(int id) {
        NativeHost.record("SoundManager.playJINGLEJni", id);
    }

    @Implementation
    protected static void setBgmVolumeJni(float volume) {
        NativeHost.record("SoundManager.setBgmVolumeJni", volume);
    }

    @Implementation
    protected static void setSeVolumeJni(float volume) {
        NativeHost.record("SoundManager.setSeVolumeJni", volume);
    }

    @Implementation
    protected static void soundSystemSuspendJni() {
        NativeHost.record("SoundManager.soundSystemSuspendJni");
    }

    @Implementation
    protected static void soundSystemResumeJni() {
        NativeHost.record("SoundManager.soundSystemResumeJni");
    }
}
