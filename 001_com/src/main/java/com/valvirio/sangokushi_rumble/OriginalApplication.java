/*
 * Application subclass that logs its lifecycle callbacks through VGLog and, on creation, stores
 * screen information in VGApplicationManager.
 */
package com.valvirio.sangokushi_rumble;

import android.app.Application;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;

/**
 * アプリケーションクラス
 */
public class OriginalApplication extends Application{

	private final String TAG = "OriginalApplication";
	
	/**
	 * コンストラクタ
	 */
	public OriginalApplication(){
		super();
		VGLog.d(TAG, "");
	}

	@Override
	public void onCreate(){
		super.onCreate();
		VGLog.d(TAG, "");
		
		//スクリーン情報をセット
		VGApplicationManager.setScreenRect( getApplicationContext() );	
		VGApplicationManager.setScreenScale();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		VGLog.w(TAG, "");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		VGLog.d(TAG, "");
	}
}
