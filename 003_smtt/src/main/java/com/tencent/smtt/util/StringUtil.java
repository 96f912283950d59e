package com.tencent.smtt.util;

import android.text.TextPaint;
import android.text.TextUtils;

import org.apache.http.conn.util.InetAddressUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for a dotted IPv4 literal (four parts of 0 to 255) and for an IPv6 literal, which is
     * the only kind of host name with a colon.
     */
    public static boolean isIPAddress(String host) {
        return host != null && (host.indexOf(':') >= 0 || InetAddressUtils.isIPv4Address(host));
    }

    private static TextPaint paint(int fontSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        return paint;
    }

    /** Width in pixels of the text at the font size, rounded up. */
    public static int getStringWidth(String text, int fontSize) {
        return text == null ? 0 : (int) Math.ceil(paint(fontSize).measureText(text));
    }

    /** The text cut to fit the width at the font size, with an ellipsis at the given place. */
    public static String getWrapString(String text, int fontSize, int width, TextUtils.TruncateAt where) {
        return text == null ? null : TextUtils.ellipsize(text, paint(fontSize), width, where).toString();
    }
}
