/*
 * Front end for the native sound engine and for device vibration. Each sound method wraps its
 * native call in a Runnable queued on the Cocos2dx GL surface, so callers on any thread return at
 * once. The native calls then run later on the GL thread, in the order they were queued.
 * Sound-effect and jingle IDs are plain ints handed to native code unchanged; the SE_ and JINGLE_
 * constants name them. Vibration instead runs on the UI thread of the activity currently on top.
 */
package com.valvirio.sangokushi_rumble.common.comSound;

import android.content.Context;
import android.os.Vibrator;

import jp.co.bellatix.VGApplicationManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SoundManager {
    /**再生しない*/
    public static final int SE_NONE = 0;
    /**ＯＫのＳＥ*/
    public static final int SE_OK = 1;
    /**予備*/
    public static final int SE_NG = 2;
    /**共通タップSE*/
    public static final int SE_COMMONTAP = 3;
    /**カードタップ SE*/
    public static final int SE_CARDTAP = 4;
    /**ダイアログオープン SE*/
    public static final int SE_OPENDIALOG = 5;
    /**警告・注意ダイアログ用 SE*/
    public static final int SE_OPENWARNINGDIALOG = 6;
    /**回復Item時のＳＥ*/
    public static final int SE_HEALAP = 7;

    /**ユニットの配置完了時のＳＥ*/
    public static final int SE_UNIT_SET_TOWAVE = 13;

    /**LP再生 ユニットの配置画面の開始・再配置するときのＳＥ*/
    public static final int SE_UNIT_SET_START = 14;
    /**LP再生 ユニットの配置画面でLPが終了したら再生するＳＥ*/
    public static final int SE_UNIT_SET_FINISH = 15;

    /**
     * Sound effect played when a wave starts, passed to playSE like the other SE_ IDs.
     */
    public static final int SE_WAVE_START = 26;

    /**
     * SE IDs in this class are not declared in numeric order, so check every constant before
     * picking a value for a new one.
     */
    public static final int SE_SP_USE = 19;

    /**ジングル・サウンドID: none*/
	public static final int JINGLE_NONE = 0;
	/**ジングル：ギルド戦決着 Slide3 win*/
	public static final int JINGLE_GUILD_WIN = 1;
	/**ジングル：ギルド戦決着 Slide3 lose*/
	public static final int JINGLE_GUILD_LOSE = 2;
	/**ジングル：武将ガチャ*/
	public static final int JINGLE_GATYA = 3;
	/**ジングル：合成開始*/
	public static final int JINGLE_MIX_START = 4;
	/**ジングル：合成大成功*/
	public static final int JINGLE_MIX_GREATSUCCESS = 5;
	/**ジングル：進化*/
	public static final int JINGLE_MIX_EVOLUTION = 6;
    /**ジングル：戦闘開始*/
    public static final int JINGLE_BTL_START = 7;
    /**ジングル：戦闘クリア*/
    public static final int JINGLE_BTL_CLEAR = 8;
    /**ジングル：経験値によるレベルアップ時などのジングル*/
    public static final int JINGLE_BTL_LEVELUP = 9;

    /**指定用最大値*/
	public static final int JINGLEMAX = 10;

    /**
     * Queues the BGM change onto the GL thread. _id is final so the Runnable can capture it, and
     * the native call happens after this method has returned.
     */
    public static void playBGM(final int _id) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                playBGMJni(_id);
            }
        });
    }
    private static native void playBGMJni(int id);

    /**
     * Uses the same queued pattern as playBGM for a one-shot effect; SE_NONE (0) is passed through
     * like any other ID.
     */
    public static void playSE(final int _id) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                playSEJni(_id);
            }
        });
    }
    private static native void playSEJni(int id);
    
    
    /**
     * Because it goes through the same queue, a stopSE issued after a playSE takes effect only
     * after that playSE has run.
     */
    public static void stopSE() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                stopSEJni();
            }
        });
    }
    private static native void stopSEJni();
    
    
    
    public static void playJINGLE(final int _id) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                playJINGLEJni(_id);
            }
        });
    }
    private static native void playJINGLEJni(int id);

    /**
     * The volume is forwarded as given, with no range check on this side.
     */
    public static void setBgmVolume(final float _updateInfo) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                setBgmVolumeJni(_updateInfo);
            }
        });
    }
    private static native void setBgmVolumeJni(float volume);

    public static void setSeVolume(final float _updateInfo) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                setSeVolumeJni(_updateInfo);
            }
        });
    }
    private static native void setSeVolumeJni(float volume);

    /**
     * Suspend and resume share the one queue, so a resume queued after a suspend runs after it.
     */
    public static void soundSystemSuspend() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                soundSystemSuspendJni();
            }
        });
    }
    private static native void soundSystemSuspendJni();

    public static void soundSystemResume() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                soundSystemResumeJni();
            }
        });
    }
    private static native void soundSystemResumeJni();

    /**
     * Asks the platform Vibrator, on the top activity's UI thread, to vibrate for msec
     * milliseconds.
     */
    public static void setVibrate(final int msec) {
        VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Vibrator vib =
                        (Vibrator) VGApplicationManager.sharedInstance().getApplicationContext()
                                .getSystemService(Context.VIBRATOR_SERVICE);
               vib.vibrate(msec);
            }
        });
    }

}
