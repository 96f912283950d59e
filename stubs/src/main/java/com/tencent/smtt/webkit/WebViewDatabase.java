// Stand-in of the browser core engine's database (not part of 003_smtt): its cache table, one row
// per key, oldest first, kept in memory.
package com.tencent.smtt.webkit;

import android.content.Context;

import com.tencent.smtt.webkit.CacheManager.CacheResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class WebViewDatabase {
    private static WebViewDatabase sInstance;
    private final LinkedHashMap<String, CacheResult> mCache = new LinkedHashMap<String, CacheResult>();
    private boolean mInTransaction;

    /**
     * The context goes unused in this stub, which opens no file, unlike Android's WebViewDatabase,
     * which opens its database files through the context it is first given.
     */
    public static synchronized WebViewDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebViewDatabase();
        }
        return sInstance;
    }

    /** The columns of a row: what the cache keeps of a response besides its body. */
    private static CacheResult row(String key, CacheResult c) {
        CacheResult r = new CacheResult();
        r.mUrl = key;
        r.localPath = c.localPath;
        r.lastModified = c.lastModified;
        r.etag = c.etag;
        r.expires = c.expires;
        r.expiresString = c.expiresString;
        r.mimeType = c.mimeType;
        r.encoding = c.encoding;
        r.httpStatusCode = c.httpStatusCode;
        r.location = c.location;
        r.contentLength = c.contentLength;
        r.contentdisposition = c.contentdisposition;
        r.savedTime = c.savedTime;
        r.isBlockByBackend = c.isBlockByBackend;
        r.mIsPrivateBrowsingEnabled = c.mIsPrivateBrowsingEnabled;
        return r;
    }

    synchronized boolean startCacheTransaction() {
        boolean started = !mInTransaction;
        mInTransaction = true;
        return started;
    }

    synchronized boolean endCacheTransaction() {
        boolean ended = mInTransaction;
        mInTransaction = false;
        return ended;
    }

    synchronized boolean hasCache() {
        return !mCache.isEmpty();
    }

    synchronized CacheResult getCache(String key) {
        CacheResult c = mCache.get(key);
        return c == null ? null : row(key, c);
    }

    synchronized void addCache(String key, CacheResult c) {
        mCache.remove(key);
        mCache.put(key, row(key, c));
    }

    synchronized void updateCache(String key, CacheResult c) {
        CacheResult r = mCache.get(key);
        if (r != null) {
            r.expires = c.expires;
            r.expiresString = c.expiresString;
            r.lastModified = c.lastModified;
            r.etag = c.etag;
        }
    }

    synchronized void removeCache(String key) {
        mCache.remove(key);
    }

    synchronized void clearCache() {
        mCache.clear();
    }

    synchronized long getCacheTotalSize() {
        long size = 0;
        for (CacheResult r : mCache.values()) {
            size += r.contentLength;
        }
        return size;
    }

    /** Drops the oldest rows until amount bytes are freed: their file names, then their keys. */
    synchronized List<ArrayList<String>> trimCache(long amount) {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();
        Iterator<CacheResult> rows = mCache.values().iterator();
        for (long freed = 0; freed < amount && rows.hasNext(); ) {
            CacheResult r = rows.next();
            freed += r.contentLength;
            paths.add(r.localPath);
            keys.add(r.mUrl);
            rows.remove();
        }
        List<ArrayList<String>> selected = new ArrayList<ArrayList<String>>();
        selected.add(paths);
        selected.add(keys);
        return selected;
    }

    synchronized List<String> getAllCacheFileNames() {
        List<String> names = new ArrayList<String>();
        for (CacheResult r : mCache.values()) {
            names.add(r.localPath);
        }
        return names;
    }

    synchronized List<CacheResult> getAllCacheResult() {
        List<CacheResult> rows = new ArrayList<CacheResult>();
        for (CacheResult r : mCache.values()) {
            rows.add(row(r.mUrl, r));
        }
        return rows;
    }
}
