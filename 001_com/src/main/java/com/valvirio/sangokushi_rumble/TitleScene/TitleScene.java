/*
 * Serves as the Java side of the title screen, called from native code through the methods ending
 * in Jni and calling back into it through the native methods. setServerInfo writes server
 * addresses, key and name into GlobalConfig, sets the AES and zlib flags from whether _encrypt is
 * empty, and merges the app environment into TDDataPool. It records _useful in userful only when
 * that merge succeeds, and getUseStateJni later reads that field. So setServerInfo has to run
 * before getUseStateJni, or the server is reported as closed. deallocJni hands view teardown to
 * the UI thread and blocks until it is done.
 */
package com.valvirio.sangokushi_rumble.TitleScene;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvirio.sangokushi_rumble.connection.TDAppData;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.connection.TDLogin;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.sgzlw.msdk.MsdkSingleInstance;

import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class TitleScene {
	private final String TAG = TitleScene.class.getSimpleName();
    
	private LinearLayout debugInfoBg = null;
	private EditText dummyNameTxt = null;
	/**
	 * Stays empty until a setServerInfo call whose merge succeeds; getUseStateJni treats an empty
	 * value as not usable.
	 */
	private String userful = "";
	
	public TitleScene() {
	}
	
	public void deallocJni() {
		
		// Counted down once, at the end of the UI-thread runnable, so the await below returns only
		// after the views are released.
		final CountDownLatch Signal = new CountDownLatch(1);
		
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				
				VGLog.d(TAG, "");

				// Detaches the layout from its parent before emptying it, then nulls it so a
				// second call skips this block.
				if (debugInfoBg != null) {
					VGUtils.removeFromSuperView(debugInfoBg);
					debugInfoBg.removeAllViews();
					debugInfoBg = null;
				}
				
				if (dummyNameTxt != null) {
					dummyNameTxt = null;
				}
				
				Signal.countDown();
			}
		};

		
		// Android's runOnUiThread runs the runnable at once when called on the UI thread, so the
		// await below does not block in that case.
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(r);
		
		// On interrupt the method returns without waiting further, and the views may not yet be
		// released.
		try {
			Signal.await();
		} catch(InterruptedException e) {
		}
	}
	
	/**
	 * Returns null, not an empty string, when no text field exists.
	 */
	public String getDummyNameTxtJni(){
		String ret = null;
		if (dummyNameTxt != null) {
			ret = dummyNameTxt.getText().toString();
		}
		return ret;
	}
	
	public void setServerInfo(String resource, String server, String _useful, String _encrypt,String _key, String _server_name){
		TDAppData data = TDAppData.sharedInstance();
		GlobalConfig config = GlobalConfig.getInstance();
		config.QQ_RESOURCE_SERVER = resource;
		config.QQ_SERVER = server;
		config.key  = _key;
		config.setServerName(_server_name);
		data.resetAppEnv();
		// Only whether _encrypt is empty matters, not its content, and both flags are always set
		// together; a null _encrypt throws here.
		if(_encrypt.length() > 0){
			GlobalConfig.getInstance().USE_AES128_ENCRYPT = true;
			GlobalConfig.getInstance().USE_ZLIB_UNCOMPRESS = true;
		}else{
			GlobalConfig.getInstance().USE_AES128_ENCRYPT = false;
			GlobalConfig.getInstance().USE_ZLIB_UNCOMPRESS = false;
		}
		TDDataPool pool = TDDataPool.sharedInstance();
		
		try {
			// A merge failure clears userful, so the server is not reported as usable.
			pool.mergeData(TDAppData.sharedInstance().getAppEnv(), "env");
			userful = _useful;
		} catch (TDDataPool.DataMergeException e) {
			VGLog.d(TAG, "mergeData env failed: " + e);
			userful = "";
		}
	}
	
	/**
	 * Returns "can use" when userful is non-empty; otherwise it shows the error dialog if a top
	 * activity exists, and returns "".
	 */
	public String getUseStateJni(){
		String result = "";
		if(userful.length()>0){
			result = "can use";
		}
		else{
			Cocos2dxActivity mainView = (Cocos2dxActivity)VGApplicationManager.sharedInstance().getOnTopActivity();
			if(mainView != null)
				mainView.showDialog("错误", "对不起，该服务器已经关闭，请耐心等待");
		}
		return result;
	}
	public void enterGameLoginJni(){
		TDLogin login = TDLogin.sharedInstance();
		login.enterGame();
	}
	
	public int getLoginStatusJni() {
		MsdkSingleInstance msdkLogin = MsdkSingleInstance.getInstance();
		return msdkLogin.checkLoginRecord();
	}

	
	private native int MENU_BTN_DEBUG_LOGIN();
	
	private native boolean OUTPUT_VERSION_INFO();
	
	private native void menuItemTouchedJni(int buttonId);
	
	/**
	 * isClicked drops taps while an event is still queued; it is reset on the GL thread after the
	 * native call returns.
	 */
	private final View.OnClickListener debugLoginBtnClickListener = new View.OnClickListener() {
		private boolean isClicked = false;
		@Override
		public void onClick(View view) {			
			if (!isClicked) {
				isClicked = true;
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
					@Override
					public void run() {
						// The native MENU_BTN_DEBUG_LOGIN supplies the button id that is passed
						// back to menuItemTouchedJni.
						menuItemTouchedJni(MENU_BTN_DEBUG_LOGIN());
						isClicked = false;
					}
				});
			}
		}
	};
}
