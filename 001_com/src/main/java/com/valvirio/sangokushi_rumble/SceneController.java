/*
 * Lazily created singleton that forwards scene-change requests to native code. Each setNextScene
 * overload logs the target, then wraps the native call in a Runnable queued on the Cocos2dx GL
 * surface view. The native method therefore runs later on that view's rendering thread, not on the
 * caller's thread. Targets are the TargetScene constants.
 */
package com.valvirio.sangokushi_rumble;

import jp.co.bellatix.utils.VGLog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 次行きたいシーンへ配送する
 *
 */
public class SceneController {
    private final String TAG = "SceneController";

    /**
     * Ids are passed to native code unchanged; INVALID (0) and MAX (6) bracket the scene ids 1 to
     * 5.
     */
    public static final int TargetSceneINVALID = 0;
    public static final int TargetSceneMOVIE = 1;
    public static final int TargetSceneTITLE = 2;
    public static final int TargetSceneSYSTEMVIEW = 3;
    public static final int TargetSceneBATTLE = 4;
    public static final int TargetSceneBOSSBATTLE = 5;
    public static final int TargetSceneMAX = 6;

    private static SceneController instance = null;
	
    static {
        // Loads the native library so the two native methods can be bound when they are first
        // called.
        System.loadLibrary("cocos2dcpp");
    }
	/**
	 * シングルトン
	 * @return SceneController
	 */
	public static SceneController sharedController(){
		if (instance == null){
			instance = new SceneController();
		}
		return instance;
	}

	/**
	 * シーン遷移を行う
	 * @param _targetScene : TargetScene* を参照
	 */
	public void setNextScene(final int _targetScene){
        VGLog.d(TAG, "target scene="+_targetScene);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
			@Override
			public void run(){
				setNextSceneJni(_targetScene);
			}
		});
	}
	
	public void setNextScene(final int _targetScene, final boolean _withLoadingScene){
        VGLog.d(TAG, "target scene="+_targetScene+" loading="+_withLoadingScene);
		//Jniへ引き渡し
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
			@Override
			public void run(){
				setNextSceneLoadingJni(_targetScene, _withLoadingScene);
			}
		});
	}


	//Jni
	private native void setNextSceneJni(int targetScene);
    private native void setNextSceneLoadingJni(int targetScene, boolean withLoadingScene);
}
