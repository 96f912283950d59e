/*
 * Tests the HTTP cache through EngineCache, which creates, fills and saves an entry as the loader
 * does. One test saves, looks up, trims and clears entries. The other checks how response headers
 * set expiry, when an expired entry is still served, and which responses are refused along with
 * their stored entry. Before each test the cache is started on the app's context and emptied,
 * waiting both for the disk removal and for work posted to the main looper.
 */
package com.tencent.smtt.webkit;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.smtt.util.IOUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static final String URL = "http://127.0.0.1/a.txt";

    @Before
    public void setUp() throws Exception {
        CacheManager.init(RuntimeEnvironment.getApplication());
        removeAll();
    }

    /** Clears the cache and waits until its files are gone, a marker's first. */
    private static void removeAll() throws Exception {
        File marker = new File(CacheManager.getCacheFileBaseDir(), "marker");
        marker.createNewFile();
        CacheManager.removeAllCacheFiles();
        await(() -> !marker.exists());
        // Runs anything the removal posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CacheManager.CacheResult save(String url, int status, String headers, byte[] body) throws Exception {
        // Every body is saved as text/plain; cases that need another type call EngineCache
        // directly.
        return EngineCache.save(url, status, headers, "text/plain", body);
    }

    private static String body(CacheManager.CacheResult entry) throws Exception {
        return new String(IOUtils.toByteArray(entry.getInputStream()), "UTF-8");
    }

    @Test
    public void savesFindsTrimsAndClears() throws Exception {
        save(URL, 200, "Cache-Control: max-age=3600\r\nETag: \"v1\"", "hello".getBytes());
        CacheManager.CacheResult found = CacheManager.getCacheFile(URL, new HashMap<String, String>());
        assertEquals("hello", body(found));
        assertEquals("\"v1\"", found.getETag());
        assertTrue(CacheManager.containsCache(URL));

        // Twelve bodies of 1,048,576 bytes each follow the small one. Trimming then drops entries
        // 0 and 1 and keeps entry 11 whole.
        byte[] mib = new byte[1 << 20];
        for (int i = 0; i < 12; i++) {
            save(URL + i, 200, "Cache-Control: max-age=3600", mib);
        }
        CacheManager.trimCacheIfNeeded();
        assertNull(CacheManager.getCacheFile(URL + 0, null));
        assertNull(CacheManager.getCacheFile(URL + 1, null));
        assertEquals(1 << 20, IOUtils.toByteArray(CacheManager.getCacheFile(URL + 11, null).getInputStream()).length);
        // The private-browsing cleanup removes just the one named entry.
        CacheManager.cleanupPrivateBrowsingCacheFile(URL + 11);
        assertNull(CacheManager.getCacheFile(URL + 11, null));
        // Every traced section was ended (containsCache's of an entry in memory, the cleanup's).
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());

        removeAll();
        assertNull(CacheManager.getCacheFile(URL + 10, null));
        assertFalse(CacheManager.containsCache(URL));
        assertTrue(CacheManager.cacheEmpty());
    }

    @Test
    public void headerRules() throws Exception {
        // Shadowed time does not move unless advanced, so expiries can be compared exactly against
        // now.
        long now = ShadowSystem.currentTimeMillis();
        assertEquals(now + 60000, save(URL, 200, "Cache-Control: max-age=60", new byte[1]).getExpires());
        assertEquals(0, save(URL, 200, "Cache-Control: no-store", new byte[1]).getExpires());
        // With no-store, text/plain still gets an entry with expiry 0, but text/html gets no entry
        // at all.
        assertNull(EngineCache.save(URL, 200, "Cache-Control: no-store", "text/html", new byte[1]));
        assertEquals(0, save(URL, 200, "Pragma: no-cache", new byte[1]).getExpires());
        assertEquals(0, save(URL, 200, "Expires: -1", new byte[1]).getExpires());
        // 4,100,000,000,000 ms after the epoch is the Expires date given.
        assertEquals(4100000000000L, save(URL, 200, "Expires: Thu, 03 Dec 2099 16:53:20 GMT", new byte[1]).getExpires());
        // Date is ten days after Last-Modified, and the entry is expected to live two days from
        // now.
        assertEquals(now + 2 * 86400000L, save(URL, 200, "Date: Sun, 11 Jan 2015 00:00:00 GMT\r\n"
                + "Last-Modified: Thu, 01 Jan 2015 00:00:00 GMT", new byte[1]).getExpires());
        // Without lifetime headers an image over 5,120 bytes lives 12 hours, a style sheet 6 and a script 3.
        assertEquals(now + 43200000L, EngineCache.save(URL, 200, "Content-Length: 51200", "image/png", new byte[51200]).getExpires());
        // Six hours is 21,600,000 ms, and three hours is 10,800,000 ms.
        assertEquals(now + 21600000L, EngineCache.save(URL, 200, "", "text/css", new byte[1]).getExpires());
        assertEquals(now + 10800000L, EngineCache.save(URL, 200, "", "application/javascript", new byte[1]).getExpires());
        // An expired entry is served only with its validators in the request's headers.
        save(URL, 200, "Cache-Control: no-cache\r\nETag: \"v2\"\r\nLast-Modified: Thu, 01 Jan 2015 00:00:00 GMT", "x".getBytes());
        Map<String, String> request = new HashMap<String, String>();
        // The expired entry is still returned, and the lookup writes its ETag and Last-Modified
        // into the request map under lower-case keys.
        assertEquals("x", body(CacheManager.getCacheFile(URL, request)));
        assertEquals("\"v2\"", request.get("if-none-match"));
        assertEquals("Thu, 01 Jan 2015 00:00:00 GMT", request.get("if-modified-since"));
        save(URL, 200, "Cache-Control: no-cache", "x".getBytes());
        // The same no-cache entry without validators is not returned.
        assertNull(CacheManager.getCacheFile(URL, request));
        // Refused, dropping the stored entry (on disk, and a small one in memory too): a 303, a redirect
        // setting cookies; and a body over the limit.
        save(URL, 200, "Cache-Control: max-age=60", new byte[60000]);
        // The refused 303 also drops the 60,000-byte entry stored before it, as the null lookup
        // shows.
        assertNull(save(URL, 303, "", new byte[0]));
        assertNull(CacheManager.getCacheFile(URL, null));
        save(URL, 200, "Cache-Control: max-age=60", "old".getBytes());
        // A 302 that sets a cookie is refused and removes the small "old" entry too.
        assertNull(save(URL, 302, "Location: /b\r\nSet-Cookie: a=1", new byte[0]));
        assertNull(CacheManager.getCacheFile(URL, null));
        // A declared length one byte over CACHE_MAX_SIZE is refused before any body is written.
        assertNull(save(URL, 200, "Content-Length: " + (CacheManager.CACHE_MAX_SIZE + 1), new byte[0]));
    }
}
