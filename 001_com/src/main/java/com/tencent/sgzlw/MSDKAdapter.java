/*
 * Tracks one WeChat token refresh at a time. refreshWXToken stores the callback, raises the
 * in-progress flag and asks WGPlatform to refresh. The succeed or failed method then clears the
 * flag, runs the matching callback method once and drops it; a second refresh before then replaces
 * the stored callback.
 */
package com.tencent.sgzlw;

import android.util.Log;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

public class MSDKAdapter {
	final String TAG = "MSDKAdapter";
	private static MSDKAdapter instance = null;

	private MSDKAdapterWXTokenRefreshRunnable wxTokenRefreshRunnable = null;

	public static MSDKAdapter sharedInstance() {
		if (instance == null) {
			instance = new MSDKAdapter();
		}
		return instance;
	}

	public void refreshWXToken(MSDKAdapterWXTokenRefreshRunnable refreshRunnable) {
		wxTokenRefreshRunnable = refreshRunnable;
		isRefreshingWXToken = true;
		WGPlatform.WGRefreshWXToken();
	}

	public void wxAccessTokenRefreshSucceed() {
		isRefreshingWXToken = false;
		if (wxTokenRefreshRunnable == null) {
			Log.e(TAG, "no runable for wx access token refresh");
		} else {
			wxTokenRefreshRunnable.refreshSucceed();
			wxTokenRefreshRunnable = null;
		}
	}

	public void wxAccessTokenRefreshFailed() {
		isRefreshingWXToken = false;
		if (wxTokenRefreshRunnable == null) {
			Log.e(TAG, "no runable for wx access token refresh");
		} else {
			wxTokenRefreshRunnable.refreshFailed();
			wxTokenRefreshRunnable = null;
		}
	}

	public boolean isWXAccessTokenExpired() {
		// Reads the stored login record and treats any nonzero flag as expired, so 0 is the only
		// value that counts as not expired.
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		return ret.flag != 0;
	}

	private boolean isRefreshingWXToken = false;

	public boolean isRefreshingWXToken() {
		return isRefreshingWXToken;
	}
}
