// Stand-in of the billing SDK (not the billing service): the result of a payment.
package com.pay.api;

public class APPayResponseInfo {
    public static final int RESULT_UNPAID = 2;

    public int resultCode = RESULT_UNPAID;
}
