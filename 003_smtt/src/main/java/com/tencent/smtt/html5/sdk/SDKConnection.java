/*
 * Maps the device's active network to the name a page reads as its connection type. It falls back
 * to the caller's value for networks that are neither Wi-Fi nor mobile.
 */
package com.tencent.smtt.html5.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The network a page sees (navigator.connection). */
public class SDKConnection {

    /**
     * "wifi", "4g", "3g", "2g", or "none" without a connected network; `other` for any other kind
     * of network; null without a connectivity service.
     */
    public static String getConnectionType(Context context, String other) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service gives null, unlike a missing network, which gives none.
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is still connecting also counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Ethernet, Bluetooth and similar types return the caller's value unchanged, which may be
        // null.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return other;
        }
        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
            return "4g";
        }
        // The listed subtypes are 3G. Any other mobile subtype, unknown included, falls to 2g, so
        // EDGE gives 2g and HSPA+ gives 3g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            default:
                return "2g";
        }
    }
}
