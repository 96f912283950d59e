/*
 * Starts in-app currency purchases through the pay SDK and routes the outcome back to the caller.
 * registerOnStartUp configures AndroidPay with the offer ID, release environment, logging and unit
 * name. pay stores the caller's delegate and gathers the open ID, key and platform fields from
 * UserInfo according to the login method. It then opens the purchase view with MidasPayCallback as
 * the service delegate. That callback later calls paySucceed or payFaied, which forward to the
 * delegate from the most recent pay call.
 */
package com.tencent.sgzlw.msdk;

import android.app.Activity;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgz.R;
import com.tencent.sgzlw.UserInfo;

import jp.co.bellatix.utils.VGLog;

public class PayAdapter {

    /**
     * Set by pay and read by the result methods; each pay call replaces the previous delegate.
     */
    PayAdapterDelegate _delegate = null;
    static PayAdapter instance = null;

    public static PayAdapter sharedInstance() {
        if (instance == null) {
            instance = new PayAdapter();
        }

        return instance;
    }

    private final String payEnvTest = "test";

    private final String payEnvRelease = "release";

    public void registerOnStartUp(Activity activity) {
        AndroidPay.Initialize(activity);
        AndroidPay.setOfferId("YOUR_OFFER_ID");
        AndroidPay.setEnv(payEnvRelease);
        AndroidPay.setLogEnable(true);
        AndroidPay.setPropUnit("钻石");
    }

    public void pay(PayAdapterDelegate delegate, int valueToPay) {
        VGLog.d("TestPay", "enter trypay");
        _delegate = delegate;

        String userID = UserInfo.getInstance().getOpenID();
        String userKey = null;

        // When the login method is neither QQ nor Weixin, userKey, sessionID and sessionType all
        // stay null.
        if (MsdkSingleInstance.getInstance().getLoginMethod() == MsdkSingleInstance.LOGIN_METHOD_QQ) {
            userKey = UserInfo.getInstance().getPayToken();
        }
        else if (MsdkSingleInstance.getInstance().getLoginMethod() == MsdkSingleInstance.LOGIN_METHOD_WX) {
            userKey = UserInfo.getInstance().getAccToken();
        }

        String sessionID = null;
        String sessionType = null;

        // QQ 微信不同
        if (MsdkSingleInstance.getInstance().getLoginMethod() == MsdkSingleInstance.LOGIN_METHOD_QQ) {

            sessionID = "openid";
            sessionType = "kp_actoken";
        }
        else if (MsdkSingleInstance.getInstance().getLoginMethod() == MsdkSingleInstance.LOGIN_METHOD_WX) {
            sessionID = "hy_gameid";
            sessionType = "wc_actoken";
        }

        // Kept as "1" when the data pool has no pay_zone_id: get then returns null and toString
        // throws the NullPointerException caught below.
        String zoneID = "1";

        try {
            zoneID = TDDataPool.sharedInstance().data().get("pay_zone_id").toString();
        }
        catch (NullPointerException e) {
            // no zone id in the data pool: keep the default zone
        }

        String pf = UserInfo.getInstance().getPayPf();

        String pfKey = UserInfo.getInstance().getPfKey();
        String acctType = "common";
        // The amount is passed as text, so 60 becomes "60".
        String valueToBuy = Integer.toString(valueToPay);

        boolean valueCanChange = false;

        int gameCoinResId = R.drawable.real_money;

        APPayGameService.SetDelegate(MidasPayCallback.sharedInsatance());
        APPayGameService.LaunchSaveCurrencyView(userID, userKey, sessionID, sessionType, zoneID, pf, pfKey, acctType,
                valueToBuy, valueCanChange, gameCoinResId);

        VGLog.d("TestPay", "leave trypay");
    }

    /**
     * The response itself is not passed on; the delegate only learns that payment succeeded.
     */
    public void paySucceed(APPayResponseInfo res) {
        _delegate.paySucceed();
    }

    /**
     * Only the relogin flag reaches the delegate; it is true only for the pay service's need-login
     * notice.
     */
    public void payFaied(APPayResponseInfo res, boolean needRelogin) {
        _delegate.payFailed(needRelogin);
    }
}
