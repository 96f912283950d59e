package com.tencent.smtt.webkit;

import com.tencent.smtt.net.http.Headers;

import java.io.IOException;

/**
 * Plays the core's loader for the README example and the tests: has CacheManager make the entry of
 * a response, appends its body counting its length as the engine's worker does, and saves it.
 */
public class EngineCache {
    /** The saved entry, or null when the cache refused the response. */
    public static CacheManager.CacheResult save(String url, int status, String rawHeaders, String mimeType, byte[] body)
            throws IOException {
        Headers headers = new Headers();
        headers.parse(rawHeaders);
        CacheManager.CacheResult entry = CacheManager.createCacheFile(url, status, headers, mimeType, false);
        if (entry != null) {
            entry.contentLength += body.length;
            entry.write(body, 0, body.length);
            CacheManager.saveCacheFile(url, entry);
        }
        return entry;
    }
}
