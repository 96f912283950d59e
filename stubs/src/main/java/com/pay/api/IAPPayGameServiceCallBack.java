// Stand-in of the billing SDK (not the billing service): how a payment's end reaches the game.
package com.pay.api;

public interface IAPPayGameServiceCallBack {
    void PayGameServiceCallBack(APPayResponseInfo res);

    void PayGameNeedLogin();
}
