/*
 * Keeps the logged-in user's identity and tokens on one shared instance and turns them into
 * strings and maps for other code. getPayPf joins the platform fields, openID, channel and the
 * player's level from TDDataPool into one starred string. saveUserInfoToDp merges the app id,
 * nickname and SDK flags into the data pool under "dp". clear resets the tokens and nickname but
 * leaves loginType set.
 */
package com.tencent.sgzlw;

import android.os.Build;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;

import java.net.URLEncoder;
import java.util.HashMap;

import jp.co.bellatix.utils.VGLog;

/**
 * @file UserInfo.java
 * @brief 负责保存用户信息
 */
public class UserInfo {
	private static UserInfo instance = null;
	GlobalConsts.LoginType loginType;

	private String openID;
	private String accToken;
	private String payToken;
	private String wxRefresh;
	private String wxCode;
	private int appID;
	private String userID;
	private String pf;
	private String channelID;
	private String pfKey;
	private String nickname = "";

	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public void clear() {
		openID = null;
		accToken = null;
		payToken = null;
		wxRefresh = null;
		wxCode = null;

		userID = null;
		pf = null;
		pfKey = null;
		channelID = null;

		nickname = null;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isLowAndroidSDK() {
		return Build.VERSION.SDK_INT < 11;
	}

	public boolean isWXLogin() {
		return getLoginType() == GlobalConsts.LoginType.LoginTYpeWX;
	}

	public boolean isQQLogin() {
		return getLoginType() == GlobalConsts.LoginType.LoginTypeQQ;
	}

	public void setLoginType(GlobalConsts.LoginType loginType) {
		this.loginType = loginType;
	}

	public GlobalConsts.LoginType getLoginType() {
		return loginType;
	}

	public int getAppID() {
		// Numbering is reversed from the LoginType ids: QQ gives 2, WX gives 1, and any other or
		// unset type gives 0xffff (65535); the appID field is not used.
		int appID = 0xffff;
		if (loginType == GlobalConsts.LoginType.LoginTypeQQ) {
			appID = 0x2;
		} else if (loginType == GlobalConsts.LoginType.LoginTYpeWX) {
			appID = 0x1;
		}
		return appID;
	}

	public String getWxRefresh() {
		return wxRefresh;
	}

	public void setWxRefresh(String wxRefresh) {
		this.wxRefresh = wxRefresh;
	}

	public String getWxCode() {
		return wxCode;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getAccToken() {
		return accToken;
	}

	public void setAccToken(String accToken) {
		this.accToken = accToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPf() {
		return pf;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public String getPfKey() {
		return pfKey;
	}

	public void setPfKey(String pfKey) {
		this.pfKey = pfKey;
	}

	public void setChannelID(String _channelId) {
		this.channelID = _channelId;
	}

	public String getChannelID() {
		return channelID;
	}

	/**
	 * Builds pf-appId*1*openID*level*channel*0*0. For example, pf "p", a QQ login, QQAppID "A",
	 * openID "o", level 5 and channel "c" give "p-A*1*o*5*c*0*0". Null parts print as "null", and
	 * any other login type leaves the app id empty.
	 */
	public String getPayPf() {
		String pf = "";
		pf += this.getPf();
		pf += "-";
		if (loginType == GlobalConsts.LoginType.LoginTypeQQ) {
			pf += GlobalConsts.QQAppID;
		} else if (loginType == GlobalConsts.LoginType.LoginTYpeWX) {
			pf += GlobalConsts.WXAppID;
		}
		pf += "*";
		pf += "1";
		pf += "*";
		pf += getOpenID();
		pf += "*";
		Object level = null;

		// Any failure reading pc.level, such as a value of the wrong type, is swallowed, so the
		// level falls back to "0" as it does when the value is missing.
		try {
			HashMap<String, Object> data = TDDataPool.sharedInstance().data();
			if (data != null) {
				HashMap<String, Object> pc = (HashMap<String, Object>) data
						.get("pc");
				if (pc != null) {
					level = pc.get("level");
				}
			}
		} catch (Exception e) {
		}

		if (level == null) {
			level = "0";
		}
		pf += level.toString();
		pf += "*";
		pf += getChannelID();
		pf += "*";
		pf += "0";
		pf += "*";
		pf += "0";

		return pf;
	}

	public void saveUserInfoToDp() {
		HashMap<String, Object> dic = new HashMap<String, Object>();
		HashMap<String, Object> dp = new HashMap<String, Object>();
		dp.put("app_id", getAppID());
		String encodedNickname = "";
		try {
			// A null nickname, as left by clear, makes encode throw; the catch keeps the empty
			// string, so "" is stored.
			encodedNickname = URLEncoder.encode(this.getNickname(), "UTF-8");
		} catch (Exception e) {
			//　一般は起動しない
			e.printStackTrace();
		}
		dp.put("nickname", encodedNickname);
		dp.put("android_sdk_int", Build.VERSION.SDK_INT);
		// Devices below API level 11 are flagged "1" and others "0"; the iOS flag is always "0"
		// here.
		if (isLowAndroidSDK()) {
			dp.put("is_low_android_sdk", "1");
		} else {
			dp.put("is_low_android_sdk", "0");
		}
		dp.put("is_low_ios_sdk", "0");
		dic.put("user_info", dp);
		try {
			TDDataPool.sharedInstance().mergeData(dic, "dp");
		} catch (Exception e) {
			VGLog.e("UserInfo", e);
		}
	}
}
