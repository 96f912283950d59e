/*
 * Runs a manual check of the APPayGameService currency purchase screen. doTest calls tryPay, which
 * gathers the open ID, token and platform keys from UserInfo, picks token fields by login method,
 * reads the pay zone from TDDataPool and launches the screen for a fixed quantity of 10.
 */
package com.tencent.sgzlw.msdk;

import com.pay.api.APPayGameService;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgz.R;
import com.tencent.sgzlw.UserInfo;

import jp.co.bellatix.utils.VGLog;

final public class TestPay {

	private static TestPay instance = null;

	public static TestPay sharedInstance() { return instance == null? (instance = new TestPay()) : instance; }

	public void doTest()
	{
		tryPay();
	}

	private void tryPay()
	{
		VGLog.d("TestPay", "enter trypay");
        String strUserId = UserInfo.getInstance().getOpenID();
        String strUserKey = null;
        // Login method 1 uses the pay token with "openid" and "kp_actoken"; method 2 uses the
        // access token with "hy_gameid" and "wc_actoken". Any other value leaves all four strings
        // null.
        if (MsdkSingleInstance.getInstance().getLoginMethod() == 1) {
            strUserKey = UserInfo.getInstance().getPayToken();
        } else if (MsdkSingleInstance.getInstance().getLoginMethod() == 2) {
            strUserKey = UserInfo.getInstance().getAccToken();
        }

        String strMsdkAid = null;
        String strMsdkAidKeyName = null;
        if (MsdkSingleInstance.getInstance().getLoginMethod() == 1) {
            strMsdkAid = "openid";
            strMsdkAidKeyName = "kp_actoken";
        } else if (MsdkSingleInstance.getInstance().getLoginMethod() == 2) {
            strMsdkAid = "hy_gameid";
            strMsdkAidKeyName = "wc_actoken";
        }
        String strBuyQuantity = "10";
        String strSaveName = "common";
        // "pay_zone_id" must already be in the data pool, since calling toString on a missing
        // entry throws NullPointerException.
        String strServerId = TDDataPool.sharedInstance().data().get("pay_zone_id").toString();
        String strPf = UserInfo.getInstance().getPayPf();
        String strPfKey = UserInfo.getInstance().getPfKey();
        boolean persons = false;
        // Resource id of the coin icon passed to the purchase screen.
        int mGameCoinResId = R.drawable.real_money;

        APPayGameService.LaunchSaveCurrencyView(strUserId, strUserKey, strMsdkAid, strMsdkAidKeyName, strServerId, strPf, strPfKey, strSaveName, strBuyQuantity, persons, mGameCoinResId);

        VGLog.d("TestPay", "leave trypay");
	}

}
