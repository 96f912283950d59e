package com.tencent.smtt.net.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The headers of a response. Names are matched without regard to case; a repeated header keeps
 * its last value, except Set-Cookie, whose values are all kept.
 */
public class Headers {
    private final HashMap<String, String> mHeaders = new HashMap<String, String>();
    private final ArrayList<String> mSetCookie = new ArrayList<String>();

    /** Adds the "Name: value" lines of raw (separated by CRLF or LF); other lines are skipped. */
    public void parse(String raw) {
        if (raw == null) {
            return;
        }
        for (String line : raw.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("set-cookie")) {
                mSetCookie.add(value);
            }
            mHeaders.put(name, value);
        }
    }

    public String getHeaderByName(String name) {
        return mHeaders.get(name.toLowerCase(Locale.ROOT));
    }

    /** -1 when the length is not given or is no number. */
    public long getContentLength() {
        try {
            return Long.parseLong(getHeaderByName("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public ArrayList<String> getSetCookie() {
        return mSetCookie;
    }

    public String getLocation() {
        return getHeaderByName("Location");
    }

    public String getExpires() {
        return getHeaderByName("Expires");
    }

    public String getLastModified() {
        return getHeaderByName("Last-Modified");
    }

    public String getEtag() {
        return getHeaderByName("ETag");
    }

    public String getCacheControl() {
        return getHeaderByName("Cache-Control");
    }

    public String getPragma() {
        return getHeaderByName("Pragma");
    }

    public String getContentDisposition() {
        return getHeaderByName("Content-Disposition");
    }

    public String getXPermittedCrossDomainPolicies() {
        return getHeaderByName("X-Permitted-Cross-Domain-Policies");
    }

    /** Responses blocked by the ad-block backend are marked by it; this core has no such backend. */
    public boolean getIsBlockByBackend() {
        return false;
    }
}
