// Stand-in of the browser core engine's stream loader (not part of 003_smtt): load() hands a
// response read from a stream to its listener: status (by the subclass), headers, the data in
// chunks, its end.
package com.tencent.smtt.webkit;

import com.tencent.smtt.net.http.Headers;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamLoader {
    protected final LoadListener mLoadListener;
    protected InputStream mDataStream;
    protected long mContentLength;

    protected StreamLoader(LoadListener loadlistener) {
        mLoadListener = loadlistener;
    }

    /** Opens the stream and sends the status; false if there is nothing to load. */
    protected abstract boolean setupStreamAndSendStatus();

    protected abstract void buildHeaders(Headers headers);

    public void load() {
        if (!setupStreamAndSendStatus()) {
            return;
        }
        Headers headers = new Headers();
        if (mContentLength > 0) {
            headers.parse("Content-Length: " + mContentLength);
        }
        buildHeaders(headers);
        mLoadListener.headers(headers);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = mDataStream.read(buffer)) != -1; ) {
                mLoadListener.data(buffer, n);
            }
            mLoadListener.endData();
        } catch (IOException e) {
            mLoadListener.error(-1, e.toString());
        }
    }
}
