package com.tencent.smtt.webkit.h5video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslCertificate;
import android.os.Handler;
import android.util.Log;

import com.tencent.smtt.net.http.EventHandler;
import com.tencent.smtt.net.http.Headers;
import com.tencent.smtt.net.http.RequestHandle;
import com.tencent.smtt.net.http.RequestQueue;
import com.tencent.smtt.net.http.X5SslError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads a poster image and passes the decoded bitmap to the proxy. All instances share one
 * reference-counted RequestQueue.
 */
public class PosterDownloader implements EventHandler {
  // Logging tag
  private static final String LOGTAG = "[media]";

  // Proxy object for poster callbacks
  private H5VideoProxy mProxy = null;

  // Output stream for poster images
  private ByteArrayOutputStream mPosterBytes = null;

  // Handler for pseudo async network I/O
  private Handler mHandler = null;

  // Network request handler
  private RequestHandle mRequestHandle = null;

  // Network request variables
  private URL mUrl = null;
  private int mStatusCode = 0;
  private Headers mHeaders = null;
  private boolean mIsPrivateBrowsingEnabled = false;

  // Request queue and reference count
  private static RequestQueue mRequestQueue = null;
  private static int mQueueRefCount = 0;

  // Constructor
  public PosterDownloader(String url, H5VideoProxy proxy,
      boolean privateBrowsing) {
    Log.i(LOGTAG, "J PosterDownloader::PosterDownloader()");
    // Setup the download request and connection
    try {
      mUrl = new URL(url);
    } catch (MalformedURLException ex) {
      mUrl = null;
    }
    mIsPrivateBrowsingEnabled = privateBrowsing;
    mProxy = proxy;
    // The Handler binds to the constructing thread's Looper, so construction needs a thread with
    // one. Redirects are posted there.
    mHandler = new Handler();
  }

  // Starts the download request
  public void start() {
    Log.i(LOGTAG, "J PosterDownloader::start()");
    // Retained even when the URL is missing or not http(s). Each start() must be paired with one
    // cancelAndReleaseQueue().
    retainQueue();
    // Check for a valid URL
    if (mUrl != null) {
      // Verify the protocol for the URL
      String protocol = mUrl.getProtocol();
      if ("http".equals(protocol) || "https".equals(protocol)) {
        // Setup a GET request and add this object as a handler
        mRequestHandle = mRequestQueue.queueRequest(mUrl.toString(), "GET",
            null, this, null, 0);
      }
    }
  }

  // Cancels the download request and prevent further callbacks
  public void cancelAndReleaseQueue() {
    Log.i(LOGTAG, "J PosterDownloader::cancelAndReleaseQueue()");
    if (null != mRequestHandle) {
      mRequestHandle.cancel();
      mRequestHandle = null;
    }
    releaseQueue();
  }

  // Network request callback methods - EventHandler interface
  public boolean privateBrowsingEnabled() {
    return mIsPrivateBrowsingEnabled;
  }

  public void status(int major_version, int minor_version, int code,
      String reason_phrase) {
    mStatusCode = code;
  }

  public void headers(Headers headers) {
    mHeaders = headers;
  }

  public void data(byte[] data, int len) {
    if (null == mPosterBytes)
      mPosterBytes = new ByteArrayOutputStream();
    mPosterBytes.write(data, 0, len);
  }

  public void endData() {
    Log.i(LOGTAG, "J PosterDownloader::endData(): mStatusCode=" + mStatusCode);
    // Only a 200 body is decoded. decodeByteArray returns null for undecodable bytes, and that
    // null is still handed to doSetPoster.
    if (200 == mStatusCode) {
      // Attempt to create a Bitmap of the poster image
      if (mPosterBytes != null && mPosterBytes.size() > 0) {
        Bitmap poster = BitmapFactory.decodeByteArray(mPosterBytes
            .toByteArray(), 0, mPosterBytes.size());
        mProxy.doSetPoster(poster);
      }

      // Clean up
      cleanup();
    } else if (mStatusCode >= 300 && mStatusCode < 400) {
      // Discard any redirect body before the target's data arrives
      cleanup();
      // Attempt to use the redirect
      try {
        // A Location that is not a valid URL leaves mUrl null, and no redirect is attempted.
        mUrl = new URL(mHeaders.getLocation());
      } catch (MalformedURLException ex) {
        mUrl = null;
      }

      // Prepare to redirect the load
      if (null != mUrl) {
        // The redirect runs later on the handler thread. The request may have been cancelled by
        // then, hence the null check.
        mHandler.post(new Runnable() {
          public void run() {
            if (null != mRequestHandle) {
              try{
                mRequestHandle.setupRedirect(mUrl.toString(), mStatusCode,
                    new HashMap<String, String>());
              }catch(NullPointerException exc){
                exc.printStackTrace();
              }
            }
          }
        });
      }
    }
  }

  public void certificate(SslCertificate certificate) {
  }

  public void error(int id, String description) {
    Log.i(LOGTAG, "J PosterDownloader::error():id=" + id + ", description="
        + description);
    cleanup();
  }

  public boolean handleSslErrorRequest(X5SslError error) {
    return false;
  }

  @Override
  public void checkSecurityLevel() {
  }

  // Helper methods
  private void cleanup() {
    Log.i(LOGTAG, "J PosterDownloader::cleanup()");
    if (mPosterBytes != null) {
      try {
        mPosterBytes.close();
      } catch (IOException ex) {
        // The finally block still clears mPosterBytes on this early return.
        return;
      } finally {
        mPosterBytes = null;
      }
    }
  }

  private void retainQueue() {
    Log.i(LOGTAG, "J PosterDownloader::retainQueue()");
    if (null == mRequestQueue) {
      mRequestQueue = new RequestQueue(mProxy.getContext());
    }
    mQueueRefCount++;
  }

  private void releaseQueue() {
    Log.i(LOGTAG, "J PosterDownloader::releaseQueue(): mQueueRefCount="
        + mQueueRefCount);
    // Keeps an unmatched release from driving the count below zero.
    if (0 == mQueueRefCount) {
      return;
    }

    // The last release shuts the queue down. The next retain builds a fresh one from the proxy's
    // context.
    if (0 == --mQueueRefCount) {
      mRequestQueue.shutdown();
      mRequestQueue = null;
    }
  }

  @Override
  public void updateUploadProgress(int transferredBytes, int contentLength, String url) {
  }

}
