// Stand-in of the billing SDK's set-up (not the billing service): it keeps what the game set.
package com.pay;

import android.app.Activity;

public class AndroidPay {
    public static Activity activity;
    public static String offerId;
    public static String env;
    public static boolean logEnable;
    public static String propUnit;

    public static void Initialize(Activity act) {
        activity = act;
    }

    public static void setOfferId(String id) {
        offerId = id;
    }

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setPropUnit(String unit) {
        propUnit = unit;
    }

    public static void Destory() {
        activity = null;
    }
}
