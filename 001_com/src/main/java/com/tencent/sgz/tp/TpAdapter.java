/*
 * Connects the game's lifecycle to TssSdk through one lazily created shared instance.
 * initOnGameLaunch must run first: it sets up the SDK with the game id and registers a callback
 * that forwards bytes the SDK produces to the server. setUserInfoOnLoginComplete passes the login
 * identity once login is done, and the foreground and background methods report status changes.
 * Every entry point does nothing while enabled is false.
 */
package com.tencent.sgz.tp;

import android.content.Context;
import android.util.Base64;

import com.valvirio.sangokushi_rumble.connection.TDNetConnection;
import com.tencent.sgzlw.GlobalConsts;
import com.tencent.sgzlw.GlobalStatus;
import com.tencent.tp.TssSdk;
import com.tencent.tp.TssSdkGameStatusInfo;
import com.tencent.tp.TssSdkInitInfo;
import com.tencent.tp.TssSdkUserInfo;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;

public class TpAdapter {
	static TpAdapter instance = null;
	private boolean enabled = true;

	public static TpAdapter sharedInstance() {
		if (instance == null) {
			instance = new TpAdapter();
		}
		return instance;
	}

	public void initOnGameLaunch() {
		if (enabled) {
			TssSdkInitInfo initInfo = new TssSdkInitInfo();
			// TP_GAME_ID is a string constant, so it is parsed here; a non-numeric value throws
			// NumberFormatException, while the current "0" yields 0.
			initInfo.game_id = Integer.parseInt(GlobalConsts.TP_GAME_ID);
			TssSdk.init(initInfo);

			TssSdk.setsenddatatosvrcb(new TssSdk.ISendDataToSvr() {
				@Override
				public int sendDataToSvr(byte[] data, int len) {
					// Returns 0 and sends nothing until a server has been chosen, and returns 1
					// once the request is issued, without waiting for a reply.
					if (GlobalStatus.sharedInstance().serverChosen) {
						TDNetConnection conn = new TDNetConnection();
						Context applicationContext = VGApplicationManager
								.sharedInstance().getApplicationContext();
						conn.initWithDelegate(applicationContext, null, false);
						String anti_data = Base64.encodeToString(data,
								Base64.NO_WRAP);
						String url = "tersafe/report?anti_data=" + anti_data;
						conn.connectWithMethod(url);
						return 1;
					} else {
						return 0;
					}
				}
			});
		}
	}

	public void setUserInfoOnLoginComplete(String openID, GlobalConsts.LoginType loginType) {
		if (enabled) {
			if (openID == null) {
				VGLog.e("fatal error",
						"null openID when initializing TP Client");
			}
			TssSdkUserInfo userinfo = new TssSdkUserInfo();
			// entry_id matches the LoginType ids (QQ 1, WX 2); any other type is only logged, and
			// the info is still sent with entry_id and app_id_str left at their defaults.
			if (loginType == GlobalConsts.LoginType.LoginTypeQQ) {
				userinfo.entry_id = 1;
				userinfo.app_id_str = GlobalConsts.QQAppID;
			} else if (loginType == GlobalConsts.LoginType.LoginTYpeWX) {
				userinfo.entry_id = 2;
				userinfo.app_id_str = GlobalConsts.WXAppID;
			} else {
				VGLog.e("fatal error",
						"unknown login type when initializing TP Client");
			}
			userinfo.uin_type = 2;
			userinfo.uin_str = openID;
			userinfo.app_id_type = 2;
			TssSdk.setuserinfo(userinfo);
		}
	}

	public void onEnterForeground() {
		if (enabled) {
			TssSdkGameStatusInfo cs = new TssSdkGameStatusInfo();
			cs.game_status = 1;
			TssSdk.setgamestatus(cs);
		}
	}

	public void onEnterBackground() {
		if (enabled) {
			TssSdkGameStatusInfo cs = new TssSdkGameStatusInfo();
			cs.game_status = 2;
			TssSdk.setgamestatus(cs);
		}
	}
}
