/*
 * Receives payment results from the pay service and forwards them to the PayAdapter singleton.
 * Result code 0 counts as success, and every other code as a failure without relogin. A need-login
 * notice becomes a failure with relogin. PayAdapter.pay registers the shared instance from
 * sharedInsatance as the service delegate before opening the purchase view.
 */
package com.tencent.sgzlw.msdk;

import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;

import jp.co.bellatix.utils.VGLog;

public final class MidasPayCallback implements IAPPayGameServiceCallBack {
    
    private final String TAG = "MidasPayCallback";
    private static MidasPayCallback instance = null;
    
    public MidasPayCallback() {
        
        super();
        
    }
    
    public static MidasPayCallback sharedInsatance() {
        if (instance == null) {
            
            instance = new MidasPayCallback();
        }
        
        return instance;
    }
    
    @Override
    public void PayGameServiceCallBack(APPayResponseInfo res) {
        
        if (res.resultCode == 0) {
            VGLog.d(TAG, "pay succ");
            PayAdapter.sharedInstance().paySucceed(res);
        }
        else {
            PayAdapter.sharedInstance().payFaied(res, false);
            VGLog.d(TAG, "pay failed");
        }
    }
    
    @Override
    public void PayGameNeedLogin() {
        PayAdapter.sharedInstance().payFaied(null, true);
    }
}
