/*
 * Maps error codes to display messages, loaded from configure/error.json under the resource root
 * when the shared instance is first created.
 */
package com.tencent.sgzlw;

import android.content.Context;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;

import java.util.Map;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGUtils;

public class ErrorCode {
	public Map<String, String> msgCodeDic;
	public static ErrorCode instance = null;

	public static ErrorCode shareInstance() {
		if (instance == null) {
			instance = new ErrorCode();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public ErrorCode() {
		Context applicationContext = VGApplicationManager.sharedInstance()
				.getApplicationContext();
		String filepath = FilePath.getResourceRoot(applicationContext)
				+ "/configure/error.json";
		msgCodeDic = (Map<String, String>) VGUtils.jsonDecodeWithContentsOfFile(
				applicationContext, filepath);
	}

	/**
	 * Returns the code itself when the table has no entry, so for a code "E1" missing from the
	 * file the caller gets "E1".
	 */
	public String getErrorInfo(String code) {
		String ret = msgCodeDic.get(code);
		if (ret != null) {
			ret = msgCodeDic.get(code);
		} else {
			ret = code;
		}

		return ret;
	}
}
