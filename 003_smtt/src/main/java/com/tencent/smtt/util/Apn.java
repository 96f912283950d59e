/*
 * Asks the connectivity service for the active network on every call, through the context kept in
 * ContextHolder, and reduces the answer to a type or a connected flag.
 */
package com.tencent.smtt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.smtt.webkit.ContextHolder;

/**
 * The active network, as the connectivity service reports it.
 */
public class Apn {
    /** No active network. */
    public static final int APN_NONE = -1;

    private static NetworkInfo activeNetwork() {
        // The holder's context must be set before any method here is used.
        Context context = ContextHolder.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /** The active network's type (ConnectivityManager.TYPE_MOBILE, TYPE_WIFI, ...), or APN_NONE. */
    public static int getCurApnType() {
        NetworkInfo info = activeNetwork();
        return info == null ? APN_NONE : info.getType();
    }

    public static boolean isNetworkWifi() {
        return getCurApnType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        // A network that is active but not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }
}
