// Stand-in of the billing service (not the service): it takes no money. Every payment ends
// unpaid, told to the delegate on the main thread after the call has returned.
package com.pay.api;

import android.os.Handler;
import android.os.Looper;

public class APPayGameService {
    private static IAPPayGameServiceCallBack sDelegate;
    /** What the last payment view was asked to buy. */
    public static String lastSaveValue;

    public static void SetDelegate(IAPPayGameServiceCallBack delegate) {
        sDelegate = delegate;
    }

    public static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
            String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange,
            int resId) {
        lastSaveValue = saveValue;
        endUnpaid();
    }

    /** Tells the delegate, after the caller has returned, that nothing was paid. */
    public static void endUnpaid() {
        final IAPPayGameServiceCallBack delegate = sDelegate;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (delegate != null) {
                    APPayResponseInfo res = new APPayResponseInfo();
                    res.resultCode = APPayResponseInfo.RESULT_UNPAID;
                    delegate.PayGameServiceCallBack(res);
                }
            }
        });
    }
}
