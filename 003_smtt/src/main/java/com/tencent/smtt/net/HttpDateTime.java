package com.tencent.smtt.net;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Dates of HTTP headers (RFC 1123, RFC 1036 and asctime forms, in GMT).
 */
public final class HttpDateTime {
    /** The date in milliseconds since the epoch; IllegalArgumentException if it is no HTTP date. */
    public static long parse(String timeString) throws IllegalArgumentException {
        try {
            return DateUtils.parseDate(timeString).getTime();
        } catch (DateParseException e) {
            throw new IllegalArgumentException(timeString);
        }
    }
}
