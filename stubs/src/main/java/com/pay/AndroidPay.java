// Stand-in of the billing SDK's set-up (not the billing service): it takes the game's settings and
// needs none of them.
package com.pay;

import android.app.Activity;

public class AndroidPay {
    public static void Initialize(Activity act) {
    }

    public static void setOfferId(String id) {
    }

    public static void setEnv(String environment) {
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void setPropUnit(String unit) {
    }

    public static void Destory() {
    }
}
