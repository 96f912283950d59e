/*
 * Wraps a private SharedPreferences file named sgz, opened on the first sharedInstance call, for
 * saving and reading booleans. Each key is prefixed with com.tencent.sgz. before use, so saveBool
 * and readBool must be given the same unprefixed key.
 */
package com.valvirio.sangokushi_rumble.dat;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.bellatix.VGApplicationManager;

/**
 * Preferenceのラッパークラス。
 *
 */
public class PreferenceController {

	static PreferenceController instance = null;

	private String fileNameKey = "sgz";
	SharedPreferences preferences = null;

	/**
	 * init runs right after construction, so preferences is set before any read or write.
	 */
	static PreferenceController sharedInstance() {
		if(instance == null) {
			instance = new PreferenceController();
			instance.init();
		}

		return instance;
	}

	/**
	 * 初期化。
	 */
	void init() {
		preferences = VGApplicationManager.sharedInstance().getApplicationContext().getSharedPreferences(fileNameKey, Context.MODE_PRIVATE);
	}

	private String keyWithPrefix(String key) {
		return "com.tencent." + fileNameKey + "." + key;
	}

	public void exist(String key) {
	}


	public void saveBool(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(keyWithPrefix(key), value);
		// commit writes the change synchronously before returning.
		editor.commit();
	}

	public boolean readBool(String key) {

		// A key that was never saved reads as false.
		return preferences.getBoolean(keyWithPrefix(key), false);
	}
}
