package com.tencent.smtt.util;

public class Base64 {
    /** flags as android.util.Base64's (2 is NO_WRAP). */
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
