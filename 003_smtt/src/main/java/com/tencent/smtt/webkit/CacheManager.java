/*
 * Caches HTTP responses as files under a base directory, with one metadata row per entry in a
 * WebViewDatabase, an in-memory copy of small bodies, and a url-to-expiry table that answers most
 * misses without a database query. A response is cached by calling createCacheFile, which parses
 * the headers into a CacheResult and opens its file, then CacheResult.write for the body, then
 * saveCacheFile, which flushes, records the row and may keep the bytes in memory. Reads go through
 * getCacheFile, which tries the memory table, then dbUrlTable, then the database, and adds
 * conditional request headers to stale hits. All state is static and shared; memoryCacheLock is
 * held around most reads and writes of the memory table, its size counter and the private-browsing
 * list. init must run first, since most methods use mDataBase and mBaseDir.
 */
package com.tencent.smtt.webkit;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.export.internal.utils.ChromiumUtil;
import com.tencent.smtt.net.HttpDateTime;
import com.tencent.smtt.net.http.Headers;
import com.tencent.smtt.net.statdata.MetricsReportData;
import com.tencent.smtt.net.statdata.PerformanceReportData;
import com.tencent.smtt.util.IOUtils;
import com.tencent.smtt.util.MttLog;
import com.tencent.smtt.util.MttTraceEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.util.ByteArrayBuffer;

public final class CacheManager
{
  /**
   * Lower-case names of the conditional request headers; getCacheFile writes these same names as
   * literals when it revalidates a stale entry.
   */
  static final String HEADER_KEY_IFMODIFIEDSINCE = "if-modified-since";
  static final String HEADER_KEY_IFNONEMATCH = "if-none-match";
  private static final String LOGTAG = "cache";
  private static final String MANIFEST_MIME = "text/cache-manifest";
  private static final String MAX_AGE = "max-age";
  private static final String NO_CACHE = "no-cache";
  private static final String NO_STORE = "no-store";
  /**
   * endTransaction runs trimCacheIfNeeded on every fifth call.
   */
  private static final int TRIM_CACHE_INTERVAL = 5;
  /**
   * Size boundary of 5120 bytes for images: in parseHeaders an image at or under it with no
   * Last-Modified gets expiry 0, and optimizeCacheExpires raises the expiry only of images above
   * it.
   */
  private static final long VERIFY_IMAGE_MAX_SIZE = 5120L;
  private static byte[] bytesImgAd;
  private static File mBaseDir;
  private static WebViewDatabase mDataBase;
  /**
   * When true, lookups return null or false and createCacheFile refuses every response that is
   * neither forced nor a prefetch.
   */
  private static boolean mDisabled;
  /**
   * Nesting count for enableTransaction and disableTransaction: the database transaction starts on
   * the 0 to 1 step and ends on the 1 to 0 step.
   */
  private static int mRefCount;
  /**
   * Total disk size of 12 MiB above which trimCacheIfNeeded asks the database to free
   * CACHE_TRIM_AMOUNT, 3 MiB.
   */
  private static long CACHE_THRESHOLD = 12582912L;
  private static long CACHE_TRIM_AMOUNT = 3145728L;
  /**
   * Largest Content-Length parseHeaders accepts: (12582912 - 3145728) / 2 = 4718592 bytes, 4.5
   * MiB.
   */
  static long CACHE_MAX_SIZE = (CACHE_THRESHOLD - CACHE_TRIM_AMOUNT) / 2L;
  /**
   * Minimum lifetimes in milliseconds that optimizeCacheExpires adds to the current time: 12 hours
   * for images, 6 hours for style sheets, 3 hours for scripts.
   */
  private static final long CACHE_IMAGE_MIN_EXPIRES_TIME = 43200000L;
  private static final long CACHE_CSS_MIN_EXPIRES_TIME = 21600000L;
  private static final long CACHE_JS_MIN_EXPIRES_TIME = 10800000L;
  private static int mTrimCacheCount = 0;
  private static File mLocalStorageDir = null;
  private static File mLocalStorageDirTmp = null;
  /**
   * Set by removeAllCacheFiles when it runs before init; init then wipes the directory, but only
   * if it had to create that directory.
   */
  private static boolean mClearCacheOnInit = false;
  /**
   * Memory cache limits: trimming starts at 2 MiB of summed contentLength and frees at least 512
   * KiB; only bodies of up to 51200 bytes get an in-memory byte copy while being written.
   */
  private static long MEMORY_CACHE_THRESHOLD = 2097152L;
  private static long MEMORY_CACHE_TRIM_AMOUNT = 524288L;
  private static long MEMORY_CACHE_MAX_RESOURCE_SIZE = 51200L;
  private static Object memoryCacheLock = new Object();
  /**
   * Sum of contentLength over the entries in memoryCacheTable; addMemoryCache, removeMemoryCache
   * and the trimming code keep it in step.
   */
  private static long memoryCacheSize = 0L;
  /**
   * Entries whose bodies are held in memory, keyed by the database key from getDatabaseKey.
   */
  private static Hashtable<String, CacheResult> memoryCacheTable = new Hashtable<>();
  /**
   * Urls of entries stored while private browsing was on, so clearPrivateBrowsingCache can find
   * and delete them.
   */
  private static Vector<String> privateBrowsingCaches = new Vector<>();
  /**
   * Url to expiry time of every entry the database is known to hold, filled in init; getCacheFile
   * treats a url missing here as a miss without querying the database. It is keyed by plain url,
   * so the post identifier plays no part in it.
   */
  private static Hashtable<String, Long> dbUrlTable = new Hashtable<>();
  /**
   * Report data waiting for the worker thread; handleReportData wakes the worker only when either
   * queue holds something.
   */
  private static ConcurrentLinkedQueue<MetricsReportData> MetricsReportDataQueue = new ConcurrentLinkedQueue<>();
  private static ConcurrentLinkedQueue<PerformanceReportData> PerformanceReportDataQueue = new ConcurrentLinkedQueue<>();

  public static boolean cacheDisabled()
  {
    return mDisabled;
  }

  static boolean cacheEmpty()
  {
    return !mDataBase.hasCache();
  }

  /**
   * Abandons an entry that is still being written: it closes the output stream, drops any memory
   * copy and private-browsing record, then deletes the partial file. If closing throws, it returns
   * false at once and neither the memory copy nor the file is removed. outStream must be non-null.
   */
  static boolean cleanupCacheFile(CacheResult cacheRet)
  {
    boolean deleted = false;
    try
    {
      cacheRet.outStream.close();
      removeMemoryCache(cacheRet);
      if (cacheRet.mIsPrivateBrowsingEnabled)
      {
        Log.v("pb", "privateBrowsingCaches.remove() in CacheManager.cleanupCacheFile() for " + cacheRet.mUrl + ", localPath=" + cacheRet.localPath);
        synchronized (memoryCacheLock)
        {
          privateBrowsingCaches.remove(cacheRet.mUrl);
        }
      }
    }
    catch (IOException e)
    {
      return deleted;
    }
    deleted = cacheRet.outFile.delete();
    return deleted;
  }

  /**
   * Deletes one private-browsing entry by url. A finished entry, one with no open file or stream,
   * is taken out of the tables and its file under mBaseDir is deleted; an entry still being
   * written goes to cleanupCacheFile. The database row is removed last in both branches.
   */
  static void cleanupPrivateBrowsingCacheFile(String url)
  {
    if (mDisabled)
    {
      Log.e("pb", "mDisabled is false in CacheManager.cleanupPrivateBrowsingCacheFile()for " + url);
      return;
    }
    CacheResult cacheRet = getCacheResult(url);
    if (cacheRet == null)
    {
      Log.e("pb", "getCacheResult() return null in CacheManager.cleanupPrivateBrowsingCacheFile() for " + url);
      return;
    }
    // Post identifier 0 is always used here, so only entries keyed by plain url are found.
    String databaseKey = getDatabaseKey(url, 0L);
    if ((cacheRet.outFile == null) || (cacheRet.outStream == null))
    {
      MttTraceEvent.begin(4, "CacheManager.cleanupPrivateBrowsingCacheFile.lock");
      synchronized (memoryCacheLock)
      {
        // A memory copy is dropped through removeMemoryCache. Otherwise a url that dbUrlTable does
        // not know returns early, and in that case the file and the database row are left in
        // place.
        if (memoryCacheTable.containsKey(databaseKey))
        {
          Log.e("pb", "SHOULD NOT in memoryCacheTable for this case in CacheManager.cleanupPrivateBrowsingCacheFile() for " + url);
          removeMemoryCache(memoryCacheTable.get(databaseKey));
        }
        else if (!dbUrlTable.containsKey(url))
        {
          Log.e("pb", "CacheManager.cleanupPrivateBrowsingCacheFile(), MUST in dbUrlTable for " + url);
          MttTraceEvent.end(4, "CacheManager.cleanupPrivateBrowsingCacheFile.lock");
          return;
        }
        dbUrlTable.remove(url);
        privateBrowsingCaches.remove(url);
      }
      MttTraceEvent.end(4, "CacheManager.cleanupPrivateBrowsingCacheFile.lock");
      if ((mBaseDir != null) && (cacheRet.localPath != null))
      {
        Log.d("pb", "delete cache file in CacheManager.cleanupPrivateBrowsingCacheFile() for " + url + ", localPath=" + cacheRet.localPath);
        File cacheFile = new File(mBaseDir, cacheRet.localPath);
        cacheFile.delete();
      }
      else
      {
        Log.e("pb", "mBaseDir = " + (mBaseDir == null) + ", localPath = " + cacheRet.localPath + " in CacheManager.cleanupPrivateBrowsingCacheFile() for " + url);
      }
    }
    else
    {
      cleanupCacheFile(cacheRet);
    }
    mDataBase.removeCache(databaseKey);
  }

  // Returns true only when the directory had to be created.
  private static boolean createCacheDirectory()
  {
    boolean created = false;
    if (!mBaseDir.exists())
    {
      if (!mBaseDir.mkdirs())
      {
        Log.w(LOGTAG, "Unable to create webviewCache directory");
      }
      else
      {
        WebViewWorker.getHandler().sendEmptyMessage(109);
        created = true;
      }
    }
    return created;
  }

  /**
   * Paired with enableTransaction: only the call that brings the nesting count back to zero ends
   * the database transaction, and that call alone returns true.
   */
  static boolean disableTransaction()
  {
    boolean ended = false;
    mRefCount -= 1;
    if (mRefCount == 0)
    {
      mDataBase.endCacheTransaction();
      ended = true;
    }
    return ended;
  }

  /**
   * The redirect statuses whose entries are stored with no body; 303 is handled separately in
   * createCacheFile and is never cached.
   */
  private static boolean checkCacheRedirect(int statusCode)
  {
    return (statusCode == 301) || (statusCode == 302) || (statusCode == 307);
  }

  /**
   * Deletes the .localstorage files in both directories recorded by init, then asks WebStorage to
   * delete all of its data. Before init both directories are null, so only WebStorage is cleared.
   */
  public static void clearLocalStorage()
  {
    if (mLocalStorageDir != null) {
      deleteFile(mLocalStorageDir);
    }
    if (mLocalStorageDirTmp != null) {
      deleteFile(mLocalStorageDirTmp);
    }
    WebStorage.getInstance().deleteAllData();
  }

  /**
   * Resolves the directories from the context, so it works before init, but unlike the overload
   * without arguments it does not touch WebStorage.
   */
  public static void clearLocalStorage(Context context)
  {
    File localStorageDir = getLocalStorageDir(context);
    deleteFile(localStorageDir);
    File localStorageDirTmp = getLocalStorageDirTmp(context);
    deleteFile(localStorageDirTmp);
  }

  static void clearCache()
  {
    mDataBase.clearCache();
  }

  public static void clearDns()
  {
    nativeClearDns();
  }

  /**
   * The list is copied under the lock because cleanupPrivateBrowsingCacheFile removes urls from
   * that same vector while the loop runs. The final clear also drops the urls whose cleanup
   * returned early.
   */
  @SuppressWarnings("unchecked")
  public static void clearPrivateBrowsingCache()
  {
    Vector<String> tmpCaches;
    Log.v("pb", "CacheManager.clearPrivateBrowsingCache() and size = " + privateBrowsingCaches.size());
    synchronized (memoryCacheLock)
    {
      tmpCaches = (Vector<String>)privateBrowsingCaches.clone();
    }
    int i = 0;
    while (i < tmpCaches.size())
    {
      cleanupPrivateBrowsingCacheFile(tmpCaches.get(i));
      i++;
    }
    Log.v("pb", "quit CacheManager.clearPrivateBrowsingCache() and size = " + privateBrowsingCaches.size());
    synchronized (memoryCacheLock)
    {
      privateBrowsingCaches.clear();
    }
  }

  public static void clearTmpLocalStorage()
  {
    if (mLocalStorageDirTmp != null) {
      deleteFile(mLocalStorageDirTmp);
    }
  }

  /**
   * Public entry point: no post identifier, and the response is not treated as a prefetch.
   */
  public static CacheResult createCacheFile(String url, int statusCode, Headers headers, String mimeType, boolean forceCache)
  {
    return createCacheFile(url, statusCode, headers, mimeType, 0L, forceCache, false);
  }

  /**
   * Starts caching a response and returns the entry whose outStream the caller writes to, through
   * CacheResult.write, before it calls saveCacheFile. It returns null, after removing any stored
   * entry for the key, for a 303, for a redirect that sets cookies, for headers that parseHeaders
   * rejects, and when the file cannot be opened.
   */
  static CacheResult createCacheFile(String url, int statusCode, Headers headers, String mimeType, long postIdentifier, boolean forceCache, boolean isPrefetchUrl)
  {
    // A disabled cache still accepts forced responses and prefetches.
    if ((!forceCache) && (mDisabled) && (!isPrefetchUrl)) {
      return null;
    }
    String databaseKey = getDatabaseKey(url, postIdentifier);
    // A 303 is never stored, and any earlier entry for the key is dropped so that it is not served
    // again.
    if (statusCode == 303)
    {
      removeStoredCache(databaseKey);
      return null;
    }
    // A 301, 302 or 307 that carries Set-Cookie is not cached, and any previous entry for the key
    // goes too.
    if ((checkCacheRedirect(statusCode)) && (!headers.getSetCookie().isEmpty()))
    {
      removeStoredCache(databaseKey);
      return null;
    }
    CacheResult cacheRet = parseHeaders(statusCode, headers, mimeType, isPrefetchUrl);
    if (cacheRet == null)
    {
      removeStoredCache(databaseKey);
      return null;
    }
    cacheRet.mUrl = url;
    cacheRet.postIdentifier = postIdentifier;
    // setupFiles names the file after the hash of the database key, not of the bare url.
    setupFiles(databaseKey, cacheRet);
    try
    {
      cacheRet.outStream = new FileOutputStream(cacheRet.outFile);
    }
    catch (FileNotFoundException e)
    {
      // The first open failure is taken to mean the directory is missing. The open is retried only
      // if createCacheDirectory really created it; if the directory already existed, the failure
      // is final.
      if (!createCacheDirectory()) {
        removeStoredCache(databaseKey);
        return null;
      }
      try
      {
        cacheRet.outStream = new FileOutputStream(cacheRet.outFile);
      }
      catch (FileNotFoundException e1)
      {
        removeStoredCache(databaseKey);
        return null;
      }
    }
    // parseHeaders sets mimeType only in one of its branches, so it is set here for every entry.
    cacheRet.mimeType = mimeType;
    return cacheRet;
  }

  /**
   * Builds a 200 placeholder response in memory without touching disk: resource type 2 gives a
   * one-space style sheet, 3 a one-space script, 4 an image/jpeg with a null input stream, and any
   * other type a one-space HTML page. contentLength is 0 even when the body holds one space.
   */
  static CacheResult getAdCacheFile(int resourceType, String url, long postIdentifier, Map<String, String> headers)
  {
    CacheResult cacheRet = new CacheResult();
    cacheRet.httpStatusCode = 200;
    switch (resourceType)
    {
    case 2:
      cacheRet.contentLength = 0L;
      cacheRet.mimeType = "text/css";
      cacheRet.inStream = new ByteArrayInputStream(" ".getBytes());
      break;
    case 3:
      cacheRet.contentLength = 0L;
      cacheRet.mimeType = "application/x-javascript";
      cacheRet.inStream = new ByteArrayInputStream(" ".getBytes());
      break;
    case 4:
      cacheRet.mimeType = "image/jpeg";
      cacheRet.contentLength = 0L;
      cacheRet.inStream = null;
      break;
    default:
      cacheRet.contentLength = 0L;
      cacheRet.mimeType = "text/html";
      cacheRet.inStream = new ByteArrayInputStream(" ".getBytes());
      break;
    }
    return cacheRet;
  }

  /**
   * Starts a database transaction directly, without the nesting count of enableTransaction.
   */
  static boolean startTransaction()
  {
    return mDataBase.startCacheTransaction();
  }

  /**
   * The counter runs 1, 2, 3, 4, 5; on 5 it resets to 0 and trimCacheIfNeeded runs, so trimming
   * happens once per five ended transactions.
   */
  static boolean endTransaction()
  {
    boolean ended = mDataBase.endCacheTransaction();
    int count = mTrimCacheCount + 1;
    mTrimCacheCount = count;
    if (count >= TRIM_CACHE_INTERVAL)
    {
      mTrimCacheCount = 0;
      trimCacheIfNeeded();
    }
    return ended;
  }

  public static CacheResult getCacheFile(String url, Map<String, String> headers)
  {
    return getCacheFile(url, 0L, headers);
  }

  /**
   * Looks up an entry and opens its body for reading: first the memory table, then the dbUrlTable
   * shortcut, then the database row and its file. The caller owns the returned inStream. When
   * headers is non-null and the entry is stale, it either returns null or adds validator headers.
   */
  static CacheResult getCacheFile(String url, long postIdentifier, Map<String, String> headers)
  {
    MttTraceEvent.begin(4, "CacheManager.getCacheFile");
    if (mDisabled)
    {
      MttTraceEvent.end(4, "CacheManager.getCacheFile");
      return null;
    }
    // In Chromium mode the memory table, dbUrlTable and the database are bypassed entirely.
    if (ChromiumUtil.getIsUseChromium())
    {
      MttTraceEvent.end(4, "CacheManager.getCacheFile");
      return getChromiumCacheFile(url, postIdentifier, headers);
    }
    String databaseKey = getDatabaseKey(url, postIdentifier);
    CacheResult result;
    MttTraceEvent.begin(4, "CacheManager.getCacheFile.lock");
    synchronized (memoryCacheLock)
    {
      result = memoryCacheTable.get(databaseKey);
      // A memory entry is used only if its stream is absent, exhausted, or throws on available();
      // one that still reports unread bytes is skipped, and the lookup falls through to the
      // database.
      if ((result != null) && (result.inStream != null))
      {
        int available;
        try
        {
          available = result.inStream.available();
        }
        catch (IOException e)
        {
          available = 0;
          e.printStackTrace();
        }
        if (available != 0) {
          result = null;
        }
      }
    }
    MttTraceEvent.end(4, "CacheManager.getCacheFile.lock");
    if (result != null)
    {
      // Each memory hit gets a fresh stream over dataBuf and a new startTime;
      // trimMemoryCacheIfNeeded evicts the lowest startTime first, so recently read entries stay
      // longest.
      result.startTime = System.currentTimeMillis();
      result.inStream = new ByteArrayInputStream(result.dataBuf);
    }
    else
    {
      // A url absent from dbUrlTable is a miss without any database query. The begin/end pair
      // below records that miss in the trace.
      if (!dbUrlTable.containsKey(url))
      {
        MttTraceEvent.begin(4, "CacheManager.getCacheFile.cacheFileFound");
        MttTraceEvent.end(4, "CacheManager.getCacheFile.cacheFileFound");
        MttTraceEvent.end(4, "CacheManager.getCacheFile");
        return null;
      }
      result = mDataBase.getCache(databaseKey);
      if (result == null)
      {
        MttTraceEvent.end(4, "CacheManager.getCacheFile");
        return null;
      }
      // An empty body is kept only for backend-blocked entries and redirects; any other
      // zero-length row is deleted and reported as a miss.
      if (result.contentLength == 0L)
      {
        if ((!result.isBlockByBackend) && (!checkCacheRedirect(result.httpStatusCode)))
        {
          mDataBase.removeCache(databaseKey);
          MttTraceEvent.end(4, "CacheManager.getCacheFile");
          return null;
        }
      }
      else
      {
        File src = new File(mBaseDir, result.localPath);
        try
        {
          InputStream inStream = new FileInputStream(src);
          // Scripts and style sheets are read whole into dataBuf and the file stream is closed in
          // the finally block; every other type hands back the open file stream itself.
          if ((result.mimeType.equals("application/javascript")) || (result.mimeType.equals("application/x-javascript")) || (result.mimeType.equals("text/css")))
          {
            // scripts and style sheets are kept in the memory cache
            try
            {
              result.mUrl = url;
              result.dataBuf = IOUtils.toByteArray(inStream);
              result.inStream = new ByteArrayInputStream(result.dataBuf);
              addMemoryCache(databaseKey, result);
            }
            catch (IOException e)
            {
              MttTraceEvent.end(4, "CacheManager.getCacheFile");
              return null;
            }
            finally
            {
              if (inStream != null)
              {
                try
                {
                  inStream.close();
                }
                catch (Exception e2)
                {
                  e2.printStackTrace();
                }
              }
            }
          }
          else
          {
            result.inStream = inStream;
          }
        }
        catch (FileNotFoundException e)
        {
          mDataBase.removeCache(databaseKey);
          MttTraceEvent.end(4, "CacheManager.getCacheFile");
          return null;
        }
        catch (Throwable e)
        {
          Log.e("CacheManager", "outofmemory" + " while process:" + url + " size:" + result.contentLength);
          MttTraceEvent.end(4, "CacheManager.getCacheFile");
          return null;
        }
      }
    }
    // A stale entry without an ETag or Last-Modified cannot be revalidated, so it is a miss.
    // Otherwise it is returned with If-None-Match and If-Modified-Since added to the caller's
    // request headers, so the server can confirm it. Entries with a negative expires are never
    // stale.
    if ((headers != null) && (result.isExpired()))
    {
      if ((result.lastModified == null) && (result.etag == null))
      {
        MttTraceEvent.end(4, "CacheManager.getCacheFile");
        return null;
      }
      if (result.etag != null) {
        headers.put("if-none-match", result.etag);
      }
      if (result.lastModified != null) {
        headers.put("if-modified-since", result.lastModified);
      }
    }
    MttTraceEvent.end(4, "CacheManager.getCacheFile");
    return result;
  }

  /**
   * Only the first of nested callers starts the database transaction and gets true;
   * disableTransaction must be called once for each call.
   */
  static boolean enableTransaction()
  {
    mRefCount += 1;
    if (mRefCount == 1)
    {
      mDataBase.startCacheTransaction();
      return true;
    }
    return false;
  }

  /**
   * Chromium-mode lookup: the url hash, as 8 hex digits, is handed to native code, which returns
   * the entry with its localPath under mBaseDir. The body is decoded by encoding: gzip or x-gzip
   * through GZIPInputStream, deflate through a raw Inflater. Scripts and style sheets are read
   * into dataBuf, but unlike getCacheFile they are not added to the memory table, and no validator
   * headers are added.
   */
  private static CacheResult getChromiumCacheFile(String url, long postIdentifier, Map<String, String> headers)
  {
    int hashCode = url.hashCode();
    StringBuffer nameBuffer = new StringBuffer(8);
    appendAsHex(hashCode, nameBuffer);
    String path = nameBuffer.toString();
    CacheResult result = nativeGetCacheResult(url, path);
    if (result == null) {
      return null;
    }
    File src = new File(mBaseDir, result.localPath);
    try
    {
      InputStream inStream = new FileInputStream(src);
      if ((result.encoding != null) && ((result.encoding.equalsIgnoreCase("gzip")) || (result.encoding.equalsIgnoreCase("x-gzip")))) {
        try
        {
          // The GZIPInputStream constructor reads the gzip header and can throw; the file is
          // closed first and the exception reaches the outer catch, which returns null.
          inStream = new GZIPInputStream(inStream);
        }
        catch (IOException e)
        {
          inStream.close();
          throw e;
        }
      } else if ((result.encoding != null) && (result.encoding.equalsIgnoreCase("deflate"))) {
        // Inflater(true) expects raw deflate data without the zlib header and checksum.
        inStream = new InflaterInputStream(inStream, new Inflater(true));
      }
      if ((!result.mimeType.equals("application/javascript")) && (!result.mimeType.equals("application/x-javascript")) && (!result.mimeType.equals("text/css")))
      {
        result.inStream = inStream;
      }
      else
      {
        try
        {
          result.mUrl = url;
          result.dataBuf = IOUtils.toByteArray(inStream);
          result.inStream = new ByteArrayInputStream(result.dataBuf);
        }
        catch (IOException e)
        {
          result = null;
        }
        finally
        {
          if (inStream != null)
          {
            try
            {
              inStream.close();
            }
            catch (Exception e2)
            {
              e2.printStackTrace();
            }
          }
        }
      }
    }
    catch (FileNotFoundException e)
    {
      Log.v("cache", "getCacheFile(): Failed to open file: " + e);
      result = null;
    }
    catch (IOException e)
    {
      result = null;
    }
    return result;
  }

  /**
   * Reads back the serialized CacheAdData written by saveAdRulesAndHiddenRulesCacheFile, from
   * mBaseDir, in a file named by the 8-hex-digit hash of the url with its anchor stripped plus
   * "t". The save side hashes data.mUrl as given, so both sides reach the same file only when the
   * two strings are equal. Any failure, including a missing class or a corrupt stream, returns
   * null.
   */
  public static WebViewWorker.CacheAdData getAdRulesAndHiddenRulesCacheFile(String name)
  {
    String strippedUrl = URLUtil.stripAnchor(name);
    if (MttLog.isEnableLog()) {
      MttLog.d("adblock", "getAdRulesAndHiddenRulesCacheFile " + strippedUrl);
    }
    int hashCode = strippedUrl.hashCode();
    StringBuffer nameBuffer = new StringBuffer(8);
    appendAsHex(hashCode, nameBuffer);
    String filePath = nameBuffer.toString();
    File file = new File(mBaseDir, filePath + "t");
    if (!file.exists())
    {
      if (MttLog.isEnableLog()) {
        MttLog.d("adblock", "file doesn't exist! " + filePath + "t");
      }
      return null;
    }
    ObjectInputStream objectInputStream = null;
    FileInputStream fileInputStream = null;
    try
    {
      fileInputStream = new FileInputStream(file);
      objectInputStream = new ObjectInputStream(fileInputStream);
      WebViewWorker.CacheAdData data = (WebViewWorker.CacheAdData)objectInputStream.readObject();
      // The object stream is closed and nulled on success, so the finally block does not close it
      // again.
      objectInputStream.close();
      objectInputStream = null;
      return data;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (MttLog.isEnableLog()) {
        MttLog.d(e.toString());
      }
      return null;
    }
    finally
    {
      if (objectInputStream != null)
      {
        try
        {
          objectInputStream.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (fileInputStream != null)
      {
        try
        {
          fileInputStream.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  private static String getDatabaseKey(String url, long postIdentifier)
  {
    if (postIdentifier != 0L) {
      return String.valueOf(postIdentifier) + url;
    }
    return url;
  }

  /**
   * Context.getDir with mode 0 creates the directory, private to the app, if it does not exist.
   */
  public static File getLocalStorageDir(Context context)
  {
    return context.getDir("databases", 0);
  }

  public static File getLocalStorageDirTmp(Context context)
  {
    return context.getDir("databases_tmp", 0);
  }

  // Deletes the ".localstorage" files directly inside the given directory.
  private static void deleteFile(File file)
  {
    try
    {
      // list() returns null when the path is not a directory; subdirectories are not entered.
      String[] files = file.list();
      if (files != null)
      {
        for (int i = 0; i < files.length; i++)
        {
          if (files[i].endsWith(".localstorage"))
          {
            File storageFile = new File(file, files[i]);
            storageFile.delete();
          }
        }
      }
    }
    catch (SecurityException e) {}
  }

  // Appends the hex form of the value, left-padded with zeros to 8 digits.
  private static void appendAsHex(int value, StringBuffer buffer)
  {
    // Example: 0x1a2b gives "1a2b", four digits, padded to "00001a2b". A negative hash code
    // already gives eight two's-complement digits, so no padding is added.
    String hex = Integer.toHexString(value);
    switch (hex.length())
    {
    case 1:
      buffer.append("0000000");
      break;
    case 2:
      buffer.append("000000");
      break;
    case 3:
      buffer.append("00000");
      break;
    case 4:
      buffer.append("0000");
      break;
    case 5:
      buffer.append("000");
      break;
    case 6:
      buffer.append("00");
      break;
    case 7:
      buffer.append("0");
      break;
    default:
      break;
    }
    buffer.append(hex);
  }

  /**
   * Null until init has run.
   */
  public static File getCacheFileBaseDir()
  {
    return mBaseDir;
  }

  /**
   * Only exact matches count, so "text/html; charset=utf-8" is not treated as a web page.
   */
  static boolean isWebPage(String mimeType)
  {
    return (mimeType != null) && ((mimeType.equals("text/vnd.wap.wml")) || (mimeType.equals("application/vnd.wap.xhtml+xml")) || (mimeType.equals("application/xhtml+xml")) || (mimeType.equals("text/html")) || (mimeType.equals("application/json")));
  }

  /**
   * Must run before the cache is used. It opens the database, picks the directory for the current
   * engine, records the local-storage directories, applies a pending wipe, and loads every row's
   * url and expiry into dbUrlTable. Urls still marked as private browsing, left over from an
   * earlier run, trigger removeAllPrivateBrowsingCacheFiles.
   */
  static void init(Context context)
  {
    mDataBase = WebViewDatabase.getInstance(context.getApplicationContext());
    if (ChromiumUtil.getIsUseChromium()) {
      mBaseDir = new File(context.getCacheDir(), "webviewCacheChromium");
    } else {
      mBaseDir = new File(context.getCacheDir(), "webviewCache");
    }
    mLocalStorageDir = context.getDir("databases", 0);
    mLocalStorageDirTmp = context.getDir("databases_tmp", 0);
    // createCacheDirectory is evaluated first, so the directory is created whether or not a wipe
    // is pending.
    if ((createCacheDirectory()) && (mClearCacheOnInit))
    {
      removeAllCacheFiles();
      mClearCacheOnInit = false;
    }
    List<CacheResult> cacheResultList = mDataBase.getAllCacheResult();
    if (cacheResultList != null) {
      synchronized (memoryCacheLock)
      {
        for (int i = 0; i < cacheResultList.size(); i++)
        {
          CacheResult result = cacheResultList.get(i);
          dbUrlTable.put(result.mUrl, result.expires);
          if (result.mIsPrivateBrowsingEnabled)
          {
            Log.v("pb", "privateBrowsingCaches.add(result.mUrl) in CacheManager.init() for " + result.mUrl);
            privateBrowsingCaches.add(result.mUrl);
          }
        }
      }
    }
    if (privateBrowsingCaches.size() > 0)
    {
      Log.e("pb", "removeAllPrivateBrowsingCacheFiles() in CacheManager.init() and size = " + privateBrowsingCaches.size());
      removeAllPrivateBrowsingCacheFiles();
    }
  }

  private static native CacheResult nativeGetCacheResult(String url, String path);

  private static native void nativeClearCache();

  private static native void nativeClearDns();

  private static CacheResult parseHeaders(int statusCode, Headers headers, String mimeType, boolean isPrefetchUrl)
  {
    // Responses that declare a Content-Length above 4718592 bytes are not cached at all.
    if (headers.getContentLength() > CACHE_MAX_SIZE) {
      return null;
    }
    if ("text/cache-manifest".equals(mimeType)) {
      return null;
    }
    boolean isStoreCache = true;
    CacheResult cacheRet = new CacheResult();
    cacheRet.httpStatusCode = statusCode;
    cacheRet.isPrefetchUrl = isPrefetchUrl;
    String location = headers.getLocation();
    if (location != null) {
      cacheRet.location = location;
    }
    // Defaults to the current time when Date is missing or cannot be parsed; it is used only for
    // the Last-Modified heuristic.
    long dateValue = System.currentTimeMillis();
    try
    {
      String dateString = headers.getHeaderByName("Date");
      if (dateString != null) {
        dateValue = HttpDateTime.parse(dateString);
      }
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    cacheRet.expires = -1L;
    cacheRet.expiresString = headers.getExpires();
    if (cacheRet.expiresString != null)
    {
      try
      {
        cacheRet.expires = HttpDateTime.parse(cacheRet.expiresString);
      }
      catch (IllegalArgumentException e)
      {
        // "-1" and "0" are common forms for "already expired" and give 0. Any other unparsable
        // value leaves -1, so the fallback rules decide.
        if ((!"-1".equals(cacheRet.expiresString)) && (!"0".equals(cacheRet.expiresString))) {
          Log.e("cache", "illegal expires: " + cacheRet.expiresString);
        } else {
          cacheRet.expires = 0L;
        }
      }
    }
    if (headers.getIsBlockByBackend())
    {
      if (MttLog.isEnableLog()) {
        MttLog.d("adblock", "CacheManager parserHeader: is blocked by Backend");
      }
      cacheRet.isBlockByBackend = true;
    }
    String contentDisposition = headers.getContentDisposition();
    if (contentDisposition != null) {
      cacheRet.contentdisposition = contentDisposition;
    }
    String crossDomain = headers.getXPermittedCrossDomainPolicies();
    if (crossDomain != null) {
      cacheRet.crossDomain = crossDomain;
    }
    String headerValue = headers.getHeaderByName("Access-Control-Allow-Origin");
    if (headerValue != null) {
      cacheRet.accessControlAllowOrigin = headerValue;
    }
    headerValue = headers.getHeaderByName("Access-Control-Allow-Credentials");
    if (headerValue != null) {
      cacheRet.accessControlAllowCredentials = headerValue;
    }
    headerValue = headers.getHeaderByName("Access-Control-Expose-Headers");
    if (headerValue != null) {
      cacheRet.accessControlExposeHeaders = headerValue;
    }
    headerValue = headers.getHeaderByName("Access-Control-Max-Age");
    if (headerValue != null) {
      cacheRet.accessControlMaxAge = headerValue;
    }
    headerValue = headers.getHeaderByName("Access-Control-Allow-Methods");
    if (headerValue != null) {
      cacheRet.accessControlAllowMethods = headerValue;
    }
    headerValue = headers.getHeaderByName("Access-Control-Allow-Headers");
    if (headerValue != null) {
      cacheRet.accessControlAllowHeaders = headerValue;
    }
    headerValue = headers.getLastModified();
    if ((headerValue != null) && (headerValue.length() > 0)) {
      cacheRet.lastModified = headerValue;
    }
    headerValue = headers.getEtag();
    if ((headerValue != null) && (headerValue.length() > 0)) {
      cacheRet.etag = headerValue;
    }
    headerValue = headers.getCacheControl();
    if (headerValue != null)
    {
      String[] directives = null;
      try
      {
        // Splitting on space, comma and semicolon turns "max-age=600, public" into "max-age=600",
        // "" and "public"; empty tokens match nothing. Later directives override earlier ones, so
        // "no-cache, max-age=60" ends with an expiry of now plus 60 seconds.
        directives = headerValue.toLowerCase().split("[ ,;]");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (directives != null)
      {
        for (int k = 0; k < directives.length; k++)
        {
          if ("no-store".equals(directives[k]))
          {
            isStoreCache = false;
            cacheRet.expires = 0L;
          }
          else if ("no-cache".equals(directives[k]))
          {
            cacheRet.expires = 0L;
          }
          else if (directives[k].startsWith("max-age"))
          {
            // Both "max-age=N" and "max-age:N" are accepted; a bare "max-age" with no separator is
            // ignored.
            int separator = directives[k].indexOf('=');
            if (separator < 0) {
              separator = directives[k].indexOf(':');
            }
            if (separator > 0)
            {
              String maxAge = directives[k].substring(separator + 1);
              try
              {
                // Example: max-age=600 gives now + 600000 ms; zero or a negative value gives 0,
                // which is already expired.
                long sec = Long.parseLong(maxAge);
                if (sec > 0L) {
                  cacheRet.expires = (System.currentTimeMillis() + 1000L * sec);
                } else {
                  cacheRet.expires = 0L;
                }
              }
              catch (NumberFormatException e)
              {
                // "1d" is accepted as one day; any other non-numeric value expires at once.
                if ("1d".equals(maxAge))
                {
                  cacheRet.expires = (System.currentTimeMillis() + 86400000L);
                }
                else
                {
                  Log.e("cache", "exception in parseHeaders for max-age:" + directives[k].substring(separator + 1));
                  cacheRet.expires = 0L;
                }
              }
            }
          }
        }
      }
    }
    if ("no-cache".equals(headers.getPragma())) {
      cacheRet.expires = 0L;
    }
    // Fallback for an entry with no expiry yet: a 301 never expires, a 302 or 307 expires at once,
    // and other statuses depend on Last-Modified and the type. Without Last-Modified,
    // backend-blocked entries get 7 days, web pages and images of at most 5120 bytes expire at
    // once, and everything else gets a lifetime by type.
    if (cacheRet.expires == -1L)
    {
      if (cacheRet.httpStatusCode == 301)
      {
        cacheRet.expires = Long.MAX_VALUE;
      }
      else if ((cacheRet.httpStatusCode != 302) && (cacheRet.httpStatusCode != 307))
      {
        if (cacheRet.lastModified == null)
        {
          if (cacheRet.isBlockByBackend)
          {
            cacheRet.expires = (System.currentTimeMillis() + 604800000L);
            if (MttLog.isEnableLog()) {
              MttLog.d("adblock", "expire 7 days");
            }
          }
          else if ((!isWebPage(mimeType)) && ((!mimeType.startsWith("image/")) || (headers.getContentLength() > VERIFY_IMAGE_MAX_SIZE)))
          {
            // Non-page resources get a lifetime by type, judged on the response's type and
            // Content-Length (the entry's own are set only later), and anything still undecided
            // gets one day.
            cacheRet.mimeType = mimeType;
            cacheRet.contentLength = headers.getContentLength();
            optimizeCacheExpires(cacheRet);
            cacheRet.contentLength = 0L;
            // optimizeCacheExpires also acts on -1, so a 20000-byte image/png gets 12 hours here,
            // a style sheet 6 hours and a script 3 hours; other types stay at -1 and get one day.
            if (cacheRet.expires == -1L) {
              cacheRet.expires = (System.currentTimeMillis() + 86400000L);
            }
          }
          else
          {
            cacheRet.expires = 0L;
          }
        }
        else
        {
          // heuristic freshness: a fifth of the time since the last modification
          try
          {
            // Example: if Date is 10:00 and Last-Modified is 05:00, the freshness is 5 hours and
            // the entry expires in one hour. A Last-Modified at or after Date gives 0.
            long lastmod = HttpDateTime.parse(cacheRet.lastModified);
            long freshness = dateValue - lastmod;
            if (freshness > 0L) {
              cacheRet.expires = (System.currentTimeMillis() + freshness / 5L);
            } else {
              cacheRet.expires = 0L;
            }
          }
          catch (IllegalArgumentException e)
          {
            Log.e("cache", "illegal lastModified: " + cacheRet.lastModified);
            cacheRet.expires = 0L;
          }
        }
      }
      else
      {
        cacheRet.expires = 0L;
      }
    }
    cacheRet.savedTime = System.currentTimeMillis();
    // no-store refuses only web pages that are not prefetched; other types are still stored, with
    // expiry 0.
    if ((!isStoreCache) && (!isPrefetchUrl) && (isWebPage(mimeType))) {
      return null;
    }
    return cacheRet;
  }

  // Inserts the entry into the list kept sorted by ascending start time.
  private static void insertCacheSort(ArrayList<CacheResult> cacheList, CacheResult cache)
  {
    // Binary search for the first position whose startTime is not smaller, so an entry with an
    // equal time goes before the existing ones. Example: inserting 25 into [10, 20, 30] moves low
    // from 0 to 2 and high from 3 to 1, and 25 is inserted at index 2.
    int size = cacheList.size();
    if (size == 0)
    {
      cacheList.add(cache);
      return;
    }
    int low = 0;
    int high = size;
    while (low <= high)
    {
      int mid = (low + high) / 2;
      if (mid >= size) {
        break;
      }
      if (cache.startTime > cacheList.get(mid).startTime) {
        low = mid + 1;
      } else {
        high = mid - 1;
      }
    }
    if (high + 1 >= size)
    {
      cacheList.add(cache);
      return;
    }
    cacheList.add(high + 1, cache);
  }

  private static void addMemoryCache(String databaseKey, CacheResult result)
  {
    MttTraceEvent.begin(4, "CacheManager.addMemoryCache.lock");
    synchronized (memoryCacheLock)
    {
      // When a key is replaced, the old entry's length is subtracted first, so memoryCacheSize
      // stays the sum over the current entries.
      if (memoryCacheTable.containsKey(databaseKey)) {
        memoryCacheSize -= memoryCacheTable.get(databaseKey).contentLength;
      }
      memoryCacheSize += result.contentLength;
      memoryCacheTable.put(databaseKey, result);
    }
    // Trimming runs after the lock is released; trimMemoryCacheIfNeeded takes the lock again
    // itself.
    trimMemoryCacheIfNeeded();
    MttTraceEvent.end(4, "CacheManager.addMemoryCache.lock");
  }

  // Drops the stored entry of a key: its database row and its memory copy.
  private static void removeStoredCache(String databaseKey)
  {
    mDataBase.removeCache(databaseKey);
    // removeMemoryCache rebuilds the key from the entry's own url and post identifier, and also
    // drops the url from dbUrlTable.
    CacheResult result = memoryCacheTable.get(databaseKey);
    if (result != null) {
      removeMemoryCache(result);
    }
  }

  /**
   * Only an entry found in the memory table also loses its dbUrlTable record; after that,
   * getCacheFile treats the url as a miss even if the database row remains.
   */
  private static void removeMemoryCache(CacheResult result)
  {
    MttTraceEvent.begin(4, "CacheManager.removeMemoryCache.lock");
    synchronized (memoryCacheLock)
    {
      String databaseKey = getDatabaseKey(result.mUrl, result.postIdentifier);
      if (memoryCacheTable.containsKey(databaseKey))
      {
        dbUrlTable.remove(result.mUrl);
        memoryCacheSize -= memoryCacheTable.get(databaseKey).contentLength;
        memoryCacheTable.remove(databaseKey);
      }
    }
    MttTraceEvent.end(4, "CacheManager.removeMemoryCache.lock");
  }

  /**
   * Serializes the ad rule data to mBaseDir, in a file named by the url hash plus "t", replacing
   * any older file, and gives up if the old file cannot be deleted. No database row is written;
   * the CacheResult serves only to hold the file and stream for the cleanup helpers.
   */
  public static void saveAdRulesAndHiddenRulesCacheFile(WebViewWorker.CacheAdData data)
  {
    if (MttLog.isEnableLog()) {
      MttLog.d("adblock", "saveAdRulesAndHiddenRulesCacheFile " + (data != null ? data.mUrl : null));
    }
    CacheResult cacheRet = new CacheResult();
    if ((data == null) || (data.mUrl == null)) {
      return;
    }
    int hashCode = data.mUrl.hashCode();
    StringBuffer nameBuffer = new StringBuffer(8);
    appendAsHex(hashCode, nameBuffer);
    String filePath = nameBuffer.toString();
    File file = new File(mBaseDir, filePath + "t");
    if (file.exists())
    {
      if (MttLog.isEnableLog()) {
        MttLog.d("adblock", "the file already exist! delete it " + filePath + "t");
      }
      if (!file.delete()) {
        return;
      }
    }
    cacheRet.localPath = filePath;
    cacheRet.outFile = file;
    try
    {
      cacheRet.outStream = new ObjectOutputStream(new FileOutputStream(cacheRet.outFile));
      ((ObjectOutputStream)cacheRet.outStream).writeObject(data);
      ((ObjectOutputStream)cacheRet.outStream).close();
    }
    catch (FileNotFoundException e)
    {
      // As in createCacheFile, the write is retried only when the directory had to be created; a
      // second FileNotFoundException is ignored.
      if (createCacheDirectory()) {
        try
        {
          cacheRet.outStream = new ObjectOutputStream(new FileOutputStream(cacheRet.outFile));
          ((ObjectOutputStream)cacheRet.outStream).writeObject(data);
          ((ObjectOutputStream)cacheRet.outStream).close();
        }
        catch (FileNotFoundException e1) {}
        catch (IOException e1)
        {
          closeOutStream(cacheRet);
          cacheRet.outFile.delete();
        }
      }
    }
    catch (IOException e)
    {
      // A failed write closes the stream and deletes the partial file, so no truncated object is
      // read back later.
      closeOutStream(cacheRet);
      cacheRet.outFile.delete();
    }
  }

  // Closes the entry's output stream if it was opened, ignoring errors.
  private static void closeOutStream(CacheResult cacheRet)
  {
    if (cacheRet.outStream != null)
    {
      try
      {
        cacheRet.outStream.close();
      }
      catch (IOException e) {}
    }
  }

  public static void saveCacheFile(String url, CacheResult cacheRet)
  {
    saveCacheFile(url, 0L, cacheRet);
  }

  /**
   * Finishes an entry started by createCacheFile and written through CacheResult.write. It flushes
   * the remaining buffer, closes the file, records the row and the dbUrlTable expiry, and adds a
   * memory copy when dataBuf was built. If the flush fails, the stream is closed but nothing is
   * recorded and the file is not deleted.
   */
  static void saveCacheFile(String url, long postIdentifier, CacheResult cacheRet)
  {
    MttTraceEvent.begin(4, "CacheManager.saveCacheFile");
    if (MttLog.isEnableLog()) {
      MttLog.v("cache", "===saveCacheFile: url=" + url);
    }
    if (!cacheRet.Flush())
    {
      try
      {
        cacheRet.outStream.close();
      }
      catch (IOException e) {}
      MttTraceEvent.end(4, "CacheManager.saveCacheFile");
      return;
    }
    try
    {
      cacheRet.outStream.close();
    }
    catch (IOException e)
    {
      MttTraceEvent.end(4, "CacheManager.saveCacheFile");
      return;
    }
    // A file that has vanished is not recorded, so no row points to a missing body.
    if (!cacheRet.outFile.exists())
    {
      MttTraceEvent.end(4, "CacheManager.saveCacheFile");
      return;
    }
    // Redirects are stored without a body: localPath becomes empty and the file is deleted. A
    // zero-length body file is deleted too, and its entry is kept only when blocked by the
    // backend.
    boolean redirect = checkCacheRedirect(cacheRet.httpStatusCode);
    if (redirect)
    {
      cacheRet.contentLength = 0L;
      cacheRet.localPath = "";
    }
    if (((redirect) || (cacheRet.contentLength == 0L)) && (!cacheRet.outFile.delete())) {
      Log.e("cache", cacheRet.outFile.getPath() + " delete failed.");
    }
    if ((cacheRet.contentLength == 0L) && (!cacheRet.isBlockByBackend))
    {
      MttTraceEvent.end(4, "CacheManager.saveCacheFile");
      return;
    }
    optimizeCacheExpires(cacheRet);
    String databaseKey = getDatabaseKey(url, postIdentifier);
    MttTraceEvent.begin(4, "CacheManager.saveCacheFile.addCache");
    mDataBase.addCache(databaseKey, cacheRet);
    MttTraceEvent.end(4, "CacheManager.saveCacheFile.addCache");
    MttTraceEvent.begin(4, "CacheManager.saveCacheFile.dbUrlTable");
    // Only entries with a non-negative expiry enter dbUrlTable; since getCacheFile treats urls
    // absent from it as misses, any other row is not served.
    if (cacheRet.expires >= 0L)
    {
      dbUrlTable.put(url, cacheRet.expires);
      if (cacheRet.mIsPrivateBrowsingEnabled)
      {
        Log.v("pb", "privateBrowsingCaches.add(result.mUrl) in CacheManager.saveCacheFile() for " + url);
        synchronized (memoryCacheLock)
        {
          privateBrowsingCaches.add(url);
        }
      }
    }
    MttTraceEvent.end(4, "CacheManager.saveCacheFile.dbUrlTable");
    // dataBuf is non-null only when buildDataBuf found the whole body within 51200 bytes.
    saveCacheToMemoryCache(url, postIdentifier, cacheRet);
    MttTraceEvent.end(4, "CacheManager.saveCacheFile");
  }

  public static void saveCacheToMemoryCache(String url, long postIdentifier, CacheResult cacheRet)
  {
    String databaseKey = getDatabaseKey(url, postIdentifier);
    try
    {
      if (cacheRet.dataBuf != null) {
        addMemoryCache(databaseKey, cacheRet);
      }
    }
    catch (Throwable e)
    {
      if (cacheRet.dataBuf != null) {
        cacheRet.dataBuf = null;
      }
    }
  }

  /**
   * Refreshes an existing entry's metadata from new response headers without touching its body
   * file. It updates the database row, re-adds the url to dbUrlTable when the new expiry is
   * positive, and patches the memory copy's expiry and validators, leaving fields unchanged where
   * the new headers have none.
   */
  static void updateCache(String url, int statusCode, Headers headers, String mimeType, boolean forceCache)
  {
    CacheResult cacheRet = parseHeaders(statusCode, headers, mimeType, false);
    if (cacheRet == null) {
      return;
    }
    optimizeCacheExpires(cacheRet);
    String databaseKey = getDatabaseKey(url, 0L);
    mDataBase.updateCache(databaseKey, cacheRet);
    // Unlike saveCacheFile, an expiry of 0 does not add the url back to dbUrlTable here.
    if (cacheRet.expires > 0L)
    {
      dbUrlTable.put(url, cacheRet.expires);
      if (cacheRet.mIsPrivateBrowsingEnabled)
      {
        Log.v("pb", "privateBrowsingCaches.add(result.mUrl) in CacheManager.updateCache() for " + url);
        synchronized (memoryCacheLock)
        {
          privateBrowsingCaches.add(url);
        }
      }
    }
    try
    {
      MttTraceEvent.begin(4, "CacheManager.updateCache.lock");
      synchronized (memoryCacheLock)
      {
        if (memoryCacheTable.containsKey(databaseKey))
        {
          CacheResult result = memoryCacheTable.get(databaseKey);
          if (cacheRet.expires > 0L) {
            result.expires = cacheRet.expires;
          }
          if (cacheRet.expiresString != null) {
            result.expiresString = cacheRet.expiresString;
          }
          if (cacheRet.lastModified != null) {
            result.lastModified = cacheRet.lastModified;
          }
          if (cacheRet.etag != null) {
            result.etag = cacheRet.etag;
          }
          memoryCacheTable.put(databaseKey, result);
        }
      }
      MttTraceEvent.end(4, "CacheManager.updateCache.lock");
    }
    catch (Throwable e) {}
  }

  // Gives already expired images, style sheets and scripts a minimum lifetime.
  private static void optimizeCacheExpires(CacheResult cacheRet)
  {
    // Acts only on stale entries that are not prefetched and have a mime type. An expiry of
    // exactly 0, meaning explicitly uncacheable, is left alone, while -1 and past dates are
    // raised. Example: a style sheet whose Expires was yesterday gets now plus 6 hours.
    if ((!cacheRet.isPrefetchUrl) && (cacheRet.expires <= System.currentTimeMillis()) && (cacheRet.mimeType != null) && (cacheRet.expires != 0L))
    {
      if ((cacheRet.mimeType.startsWith("image/")) && (cacheRet.contentLength > VERIFY_IMAGE_MAX_SIZE))
      {
        cacheRet.expires = (System.currentTimeMillis() + CACHE_IMAGE_MIN_EXPIRES_TIME);
      }
      else if (cacheRet.mimeType.startsWith("text/css"))
      {
        cacheRet.expires = (System.currentTimeMillis() + CACHE_CSS_MIN_EXPIRES_TIME);
      }
      else if (cacheRet.mimeType.indexOf("javascript") > 0)
      {
        cacheRet.expires = (System.currentTimeMillis() + CACHE_JS_MIN_EXPIRES_TIME);
      }
    }
  }

  /**
   * Disabling wipes all cached files; enabling again starts from an empty directory.
   */
  static void setCacheDisabled(boolean disabled)
  {
    if (disabled != mDisabled)
    {
      mDisabled = disabled;
      if (mDisabled) {
        removeAllCacheFiles();
      }
    }
  }

  /**
   * Chooses the file for a database key, which arrives in the parameter named url. The name is the
   * key's hash as 8 hex digits. If that file exists and the database already has a row with a body
   * for this key, the row's file is reused and overwritten. Otherwise the hash is incremented
   * until a free name is found: 0x0000ffff taken gives "00010000".
   */
  private static void setupFiles(String url, CacheResult cacheRet)
  {
    int hashCode = url.hashCode();
    StringBuffer nameBuffer = new StringBuffer(8);
    appendAsHex(hashCode, nameBuffer);
    String cacheFileName = nameBuffer.toString();
    File cacheFile = new File(mBaseDir, cacheFileName);
    boolean checkOldPath = true;
    // on a name clash, reuse the old entry's file or probe the next hash value
    while (cacheFile.exists())
    {
      if (checkOldPath)
      {
        // The database is consulted only on the first clash; checkOldPath then turns false, so
        // later probes just step the hash.
        CacheResult oldResult = mDataBase.getCache(url);
        if ((oldResult != null) && (oldResult.contentLength > 0L))
        {
          if (!cacheFileName.equals(oldResult.localPath))
          {
            cacheFileName = oldResult.localPath;
            cacheFile = new File(mBaseDir, cacheFileName);
          }
          break;
        }
        checkOldPath = false;
      }
      StringBuffer nextBuffer = new StringBuffer(8);
      hashCode++;
      appendAsHex(hashCode, nextBuffer);
      cacheFileName = nextBuffer.toString();
      cacheFile = new File(mBaseDir, cacheFileName);
    }
    cacheRet.localPath = cacheFileName;
    cacheRet.outFile = cacheFile;
  }

  /**
   * Public no-op kept for callers; internal code uses startTransaction and endTransaction.
   */
  @Deprecated
  public static boolean startCacheTransaction()
  {
    return false;
  }

  @Deprecated
  public static boolean endCacheTransaction()
  {
    return false;
  }

  /**
   * At 2 MiB or more, entries are sorted by startTime and removed oldest first until at least 512
   * KiB of contentLength has been freed. Example: at 2.1 MiB with entries of 300 KiB each, two are
   * removed. Only the memory copies go; the database rows and dbUrlTable records stay, so those
   * urls are still served from disk.
   */
  static void trimMemoryCacheIfNeeded()
  {
    MttTraceEvent.begin(4, "CacheManager.trimMemoryCacheIfNeeded");
    synchronized (memoryCacheLock)
    {
      if (memoryCacheSize >= MEMORY_CACHE_THRESHOLD)
      {
        ArrayList<CacheResult> cacheList = new ArrayList<>();
        Enumeration<CacheResult> cacheEnumeration = memoryCacheTable.elements();
        while (cacheEnumeration.hasMoreElements()) {
          insertCacheSort(cacheList, cacheEnumeration.nextElement());
        }
        // drop the oldest entries until enough memory has been freed
        long freeSize = 0L;
        for (int j = 0; j < cacheList.size(); j++)
        {
          CacheResult cache = cacheList.get(j);
          freeSize += cache.contentLength;
          String key = getDatabaseKey(cache.mUrl, cache.postIdentifier);
          if (memoryCacheTable.containsKey(key))
          {
            memoryCacheSize -= cache.contentLength;
            memoryCacheTable.remove(key);
          }
          if (freeSize >= MEMORY_CACHE_TRIM_AMOUNT) {
            break;
          }
        }
      }
    }
    MttTraceEvent.end(4, "CacheManager.trimMemoryCacheIfNeeded");
  }

  /**
   * The worker is woken only when at least one of the two queues holds data.
   */
  public static void handleReportData()
  {
    boolean metricsEmpty = MetricsReportDataQueue.isEmpty();
    if ((metricsEmpty) && (PerformanceReportDataQueue.isEmpty())) {
      return;
    }
    WebViewWorker.getHandler().obtainMessage(121).sendToTarget();
  }

  public static void addMetricsReportData(MetricsReportData data)
  {
    MetricsReportDataQueue.add(data);
  }

  public static void addPerformanceReportData(PerformanceReportData data)
  {
    PerformanceReportDataQueue.add(data);
  }

  /**
   * Returns the live shared queue, which other threads may drain or add to concurrently.
   */
  public static ConcurrentLinkedQueue<MetricsReportData> getMetricsReportDataQueue()
  {
    return MetricsReportDataQueue;
  }

  public static ConcurrentLinkedQueue<PerformanceReportData> getPerformanceReportDataQueue()
  {
    return PerformanceReportDataQueue;
  }

  /**
   * Trims memory first, then disk when the database reports more than 12 MiB. The database picks
   * about 3 MiB of rows and returns two lists: index 0 holds file paths and index 1 urls. The urls
   * are dropped from the lookup tables before the files are deleted. Files the database no longer
   * lists are then swept from the directory, but only on calls that trimmed.
   */
  static void trimCacheIfNeeded()
  {
    trimMemoryCacheIfNeeded();
    // mDataBase is null before init, and then the disk step is skipped.
    if ((mDataBase != null) && (mDataBase.getCacheTotalSize() > CACHE_THRESHOLD))
    {
      List<ArrayList<String>> selectedFileList = mDataBase.trimCache(CACHE_TRIM_AMOUNT);
      List<String> urlList = selectedFileList.get(1);
      int i;
      synchronized (memoryCacheLock)
      {
        for (i = 0; i < urlList.size(); i++)
        {
          dbUrlTable.remove(urlList.get(i));
          privateBrowsingCaches.remove(urlList.get(i));
        }
      }
      List<String> pathList = selectedFileList.get(0);
      int size = pathList.size();
      for (i = 0; i < size; i++)
      {
        File cacheFile = new File(mBaseDir, pathList.get(i));
        if (!cacheFile.delete()) {
          Log.e("cache", cacheFile.getPath() + " delete failed.");
        }
      }
      // remove files in the cache directory that the database no longer knows
      final List<String> fileList = mDataBase.getAllCacheFileNames();
      if (fileList != null)
      {
        String[] toDelete = mBaseDir.list(new FilenameFilter()
        {
          @Override
          public boolean accept(File dir, String filename)
          {
            return !fileList.contains(filename);
          }
        });
        if (toDelete != null)
        {
          int deleteCount = toDelete.length;
          for (i = 0; i < deleteCount; i++)
          {
            File orphanFile = new File(mBaseDir, toDelete[i]);
            if (!orphanFile.delete()) {
              Log.e("cache", orphanFile.getPath() + " delete failed.");
            }
          }
        }
      }
    }
  }

  /**
   * Before init it only sets mClearCacheOnInit and returns true. Otherwise the in-memory tables
   * are emptied at once and the files are deleted on a new thread, or by native code in Chromium
   * mode. The method returns true before that deletion finishes, and it does not call the database
   * itself.
   */
  public static boolean removeAllCacheFiles()
  {
    if (mBaseDir == null)
    {
      mClearCacheOnInit = true;
      return true;
    }
    MttTraceEvent.begin(4, "CacheManager.removeAllCacheFiles.lock");
    synchronized (memoryCacheLock)
    {
      memoryCacheTable.clear();
      dbUrlTable.clear();
      privateBrowsingCaches.clear();
      memoryCacheSize = 0L;
    }
    MttTraceEvent.end(4, "CacheManager.removeAllCacheFiles.lock");
    WebViewWorker.getHandler().sendEmptyMessage(109);
    Runnable clearCache = new Runnable()
    {
      @Override
      public void run()
      {
        if (ChromiumUtil.getIsUseChromium())
        {
          nativeClearCache();
        }
        else
        {
          try
          {
            String[] files = mBaseDir.list();
            if (files != null)
            {
              for (int i = 0; i < files.length; i++)
              {
                File cacheFile = new File(mBaseDir, files[i]);
                cacheFile.delete();
              }
            }
          }
          catch (SecurityException e) {}
          if (MttLog.isEnableLog()) {
            MttLog.i("CacheManager", "cleanup all cache success!");
          }
        }
      }
    };
    new Thread(clearCache).start();
    return true;
  }

  /**
   * Does nothing before init; returns true either way.
   */
  public static boolean removeAllPrivateBrowsingCacheFiles()
  {
    if (mBaseDir != null)
    {
      Log.v("pb", "CacheManager.removeAllPrivateBrowsingCacheFiles()");
      clearTmpLocalStorage();
      WebViewWorker.getHandler().sendEmptyMessage(122);
    }
    return true;
  }

  /**
   * A memory copy counts if it is not expired. A dbUrlTable record counts if its expiry is
   * negative, meaning it never expires, or still in the future. Example: an expiry one millisecond
   * ago gives false. Entries stored with a post identifier are not found.
   */
  public static boolean containsCache(String url)
  {
    if (mDisabled) {
      return false;
    }
    String databaseKey = getDatabaseKey(url, 0L);
    MttTraceEvent.begin(4, "CacheManager.containsCache.lock");
    synchronized (memoryCacheLock)
    {
      if (memoryCacheTable.containsKey(databaseKey))
      {
        CacheResult result = memoryCacheTable.get(databaseKey);
        MttTraceEvent.end(4, "CacheManager.containsCache.lock");
        return !result.isExpired();
      }
      if (dbUrlTable.containsKey(url))
      {
        long expires = dbUrlTable.get(url).longValue();
        MttTraceEvent.end(4, "CacheManager.containsCache.lock");
        return (expires < 0L) || (expires > System.currentTimeMillis());
      }
    }
    MttTraceEvent.end(4, "CacheManager.containsCache.lock");
    return false;
  }

  /**
   * Returns an entry's metadata without opening its body or adding validator headers. A memory hit
   * returns the shared table object itself, not a copy.
   */
  public static CacheResult getCacheResult(String url)
  {
    if (mDisabled) {
      return null;
    }
    String databaseKey = getDatabaseKey(url, 0L);
    MttTraceEvent.begin(4, "CacheManager.getCacheResult.lock");
    synchronized (memoryCacheLock)
    {
      if (memoryCacheTable.containsKey(databaseKey))
      {
        MttTraceEvent.end(4, "CacheManager.getCacheResult.lock");
        return memoryCacheTable.get(databaseKey);
      }
      if (!dbUrlTable.containsKey(url))
      {
        MttTraceEvent.end(4, "CacheManager.getCacheResult.lock");
        return null;
      }
    }
    MttTraceEvent.end(4, "CacheManager.getCacheResult.lock");
    // The database is read outside the lock, so the tables may change between this check and the
    // query.
    CacheResult result = mDataBase.getCache(databaseKey);
    // An empty entry that is neither a redirect nor blocked by the backend is treated as broken and
    // removed.
    if ((result != null) && (result.contentLength == 0L) && (!result.isBlockByBackend) && (!checkCacheRedirect(result.httpStatusCode)))
    {
      mDataBase.removeCache(databaseKey);
      return null;
    }
    return result;
  }

  /**
   * One cache entry: response metadata taken from headers, plus the file and streams used to write
   * or read its body. The writer side uses outFile, outStream and tmpDataBuf; the reader side uses
   * inStream and dataBuf.
   */
  public static class CacheResult
  {
    String accessControlAllowCredentials;
    String accessControlAllowHeaders;
    String accessControlAllowMethods;
    String accessControlAllowOrigin;
    String accessControlExposeHeaders;
    String accessControlMaxAge;
    /**
     * Body size in bytes; zero marks body-less entries such as redirects and backend-blocked
     * responses, and it is the unit memoryCacheSize counts in.
     */
    long contentLength;
    String contentdisposition;
    String crossDomain;
    /**
     * The whole body in memory, when it is small enough or when a script or style sheet was read
     * from its file.
     */
    byte[] dataBuf;
    String encoding;
    String etag;
    /**
     * Expiry in milliseconds since the epoch: negative never expires, 0 is already expired, and
     * Long.MAX_VALUE is used for a 301.
     */
    long expires;
    String expiresString;
    int httpStatusCode;
    boolean isBlockByBackend = false;
    boolean isFirstWrite = true;
    boolean isPrefetchUrl;
    InputStream inStream;
    String lastModified;
    /**
     * File name relative to mBaseDir; empty for redirects, which have no body file.
     */
    String localPath;
    String location;
    String mUrl;
    String mimeType;
    boolean mIsPrivateBrowsingEnabled = false;
    File outFile;
    OutputStream outStream;
    long postIdentifier;
    long savedTime;
    /**
     * Set at creation and refreshed on each memory hit; memory trimming evicts the lowest values
     * first.
     */
    long startTime = System.currentTimeMillis();
    /**
     * Bytes written but not yet flushed to outStream.
     */
    ByteArrayBuffer tmpDataBuf;

    // Buffers the data in memory and flushes it to the file once it grows too large.
    public void write(byte[] buffer, int offset, int count)
      throws IOException
    {
      // Flush catches its own errors, so none of these steps raises an IOException to the caller.
      // Example: eight 8 KiB writes reach 65536 bytes, more than 51200, and are flushed to the
      // file together; a new buffer starts with the next write.
      try
      {
        if (this.tmpDataBuf == null) {
          // The initial capacity is the first chunk's size; the buffer grows on append.
          this.tmpDataBuf = new ByteArrayBuffer(count);
        }
        if (this.tmpDataBuf != null)
        {
          this.tmpDataBuf.append(buffer, offset, count);
          if (this.tmpDataBuf.length() > CacheManager.MEMORY_CACHE_MAX_RESOURCE_SIZE) {
            Flush();
          }
        }
      }
      catch (Throwable e)
      {
        if (this.tmpDataBuf != null) {
          Flush();
        }
      }
    }

    /**
     * Uses the file length after the write, so a body that first reaches the file in a single
     * flush of at most 51200 bytes gets a byte copy, and any larger body gets none. It is called
     * only from Flush, where tmpDataBuf is non-null.
     */
    public void buildDataBuf()
    {
      int filelength = (int)this.outFile.length();
      if (filelength <= CacheManager.MEMORY_CACHE_MAX_RESOURCE_SIZE) {
        try
        {
          this.dataBuf = this.tmpDataBuf.toByteArray();
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          this.dataBuf = null;
          return;
        }
      }
      this.dataBuf = null;
    }

    /**
     * Returns false only when there is no file or the write throws; with nothing buffered it
     * returns true. After a successful write the buffer is released, so the next write allocates a
     * new one.
     */
    public boolean Flush()
    {
      if (this.outFile == null) {
        return false;
      }
      if (this.tmpDataBuf != null)
      {
        try
        {
          this.outStream.write(this.tmpDataBuf.toByteArray(), 0, this.tmpDataBuf.length());
          buildDataBuf();
          this.tmpDataBuf.clear();
          this.tmpDataBuf = null;
        }
        catch (Throwable e)
        {
          return false;
        }
      }
      return true;
    }

    public String getContentDisposition()
    {
      return this.contentdisposition;
    }

    public long getContentLength()
    {
      return this.contentLength;
    }

    public String getMimeType()
    {
      return this.mimeType;
    }

    public String getEncoding()
    {
      return this.encoding;
    }

    public String getETag()
    {
      return this.etag;
    }

    public long getExpires()
    {
      return this.expires;
    }

    public String getExpiresString()
    {
      return this.expiresString;
    }

    public InputStream getInputStream()
    {
      return this.inStream;
    }

    public String getLastModified()
    {
      return this.lastModified;
    }

    public String getLocalPath()
    {
      return this.localPath;
    }

    public String getLocation()
    {
      return this.location;
    }

    public OutputStream getOutputStream()
    {
      return this.outStream;
    }

    public int getHttpStatusCode()
    {
      return this.httpStatusCode;
    }

    public long getSavedTime()
    {
      return this.savedTime;
    }

    public void setInputStream(InputStream stream)
    {
      this.inStream = stream;
    }

    public void setEncoding(String encoding)
    {
      this.encoding = encoding;
    }

    public boolean privateBrowsingEnabled()
    {
      return this.mIsPrivateBrowsingEnabled;
    }

    /**
     * A negative expiry never expires, while 0 always counts as expired because 0 is at or before
     * the current time.
     */
    public boolean isExpired()
    {
      return (this.expires >= 0L) && (this.expires <= System.currentTimeMillis());
    }
  }
}
