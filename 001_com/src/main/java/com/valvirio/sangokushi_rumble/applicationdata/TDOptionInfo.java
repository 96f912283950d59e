/*
 * Keeps the user's on/off options as a map saved as option.json in FilePath's cache directory,
 * created once through the lazy sharedInstance. The constructor loads the file if it exists, fills
 * any missing key with 1 and saves it back; otherwise it creates all six keys as 1 and saves them.
 * updateInfo changes one value and rewrites the file each time. optionInfo reports a key as on
 * when its stored number is above zero.
 */
package com.valvirio.sangokushi_rumble.applicationdata;

import android.content.Context;

import java.util.HashMap;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import net.arnx.jsonic.JSON;

public class TDOptionInfo {
	
	private final String TAG = "TDOptionInfo";
	
	// info
	public static final String OPTION_BGM = "bgm";
	public static final String OPTION_SE = "se";
	public static final String OPTION_VIBRATION = "vibration";
	public static final String OPTION_SKILLCONFIRM = "skillConfirm";
	public static final String OPTION_CUTIN = "cutin";
	public static final String OPTION_IMG_HIGH_QUALTITY = "img_high_quality";
	
	private final String OPTIONINFO_FILE = "option.json";
	
	private HashMap<String, Object> info;
	
	private static TDOptionInfo instance = null;
	
	
	
	public TDOptionInfo() {
		Context context = VGApplicationManager.sharedInstance().getApplicationContext();
		
		if (FilePath.existsFile(context, filePath())) {	//既にファイルが存在する場合
			HashMap<String, Object> temp = (HashMap<String, Object>)VGUtils.jsonDecodeWithContentsOfFile(context, filePath());
			
			// Keys missing from a stored file default to 1 (on), so all six keys always have a
			// value after construction.
			if (temp.get(OPTION_SE) == null) temp.put(OPTION_SE, 1);
			if (temp.get(OPTION_BGM) == null) temp.put(OPTION_BGM, 1);
			if (temp.get(OPTION_VIBRATION) == null) temp.put(OPTION_VIBRATION, 1);
			if (temp.get(OPTION_SKILLCONFIRM) == null) temp.put(OPTION_SKILLCONFIRM, 1);
			if (temp.get(OPTION_CUTIN) == null) temp.put(OPTION_CUTIN, 1);
			if (temp.get(OPTION_IMG_HIGH_QUALTITY) == null) temp.put(OPTION_IMG_HIGH_QUALTITY, 1);
			
			info = new HashMap<String, Object>(temp);

			// Saving right after loading writes any filled-in defaults to the file.
			output();
		}
		else {	// 新規にファイルを作成する場合
			info = new HashMap<String, Object>();			
			
			//デフォルトで設定
			info.put(OPTION_SE, 1);
			info.put(OPTION_BGM, 1);
			info.put(OPTION_VIBRATION, 1);
			info.put(OPTION_SKILLCONFIRM, 1);
			info.put(OPTION_CUTIN, 1);
			info.put(OPTION_IMG_HIGH_QUALTITY, 1);
			
			output();
		}
	}
	
	public static TDOptionInfo sharedInstance() {
		if (instance == null) {
			instance = new TDOptionInfo();
		}
		
		return instance;
	}
	
	private String filePath() {
		return FilePath.cacheDirectory(VGApplicationManager.sharedInstance().getApplicationContext()) + "/" + OPTIONINFO_FILE;
	}
	
	private void output() {
		String json = JSON.encode(info);
		VGUtils.stringWriteToFile(filePath(), json, "UTF8", true);
	}
	
	public void updateInfo(int _info, String _key) {

		// The map is replaced rather than changed in place, so a map got earlier from getInfo
		// keeps its old values after an update.
		HashMap<String, Object> temp = new HashMap<String, Object>(info);
		temp.put(_key, _info);
		info = null;
		info = new HashMap<String, Object>(temp);
		
		output();
	}
	
	/**
	 * オプションのon/offを返す
	 * @param _key
	 * @return
	 */
	public boolean optionInfo(String _key) {
		VGLog.d(TAG, "key=" + _key + " value=" + info.get(_key));
		// Going through the string form accepts both the Integer values put here and the number
		// type decoded from the file, as long as the text is a plain integer: 1 gives true, 0
		// gives false. For a key that is not in the map, the text is "null" and Integer.valueOf
		// throws NumberFormatException.
		int ret = Integer.valueOf(String.valueOf(info.get(_key)));
		return ret > 0 ? true : false;
	}
	
	/**
	 * infoを返す
	 * @return
	 */
	public HashMap<String, Object> getInfo() {
		return info;
	}
	
	/**
	 * JSONにエンコードしたinfoを返す
	 * @return
	 */
	public String getJsonFromInfo() {
		return JSON.encode(info);
	}
	
}
