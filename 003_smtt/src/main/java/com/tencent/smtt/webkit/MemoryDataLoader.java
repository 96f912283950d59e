package com.tencent.smtt.webkit;

import com.tencent.smtt.net.http.Headers;

import java.io.ByteArrayInputStream;

/**
 * This class is a concrete implementation for streaming the response load from
 * memory.
 */
public class MemoryDataLoader extends StreamLoader {
    private String mHeaderString;
    private short mStatus;
    /**
     * Construct a MemoryDataLoader with a LoadListener and headerString
     * @param loadlistener LoadListener to be called
     * @param headerString The raw response headers to be parsed
     */
    public MemoryDataLoader(LoadListener loadlistener, byte[] data, int startPos, int length,
        String headerString,short status) {
        super(loadlistener);
        if (data != null)
        {
           byte[] tempData = new byte[length];
           System.arraycopy(data, startPos, tempData, 0, length);
           
           mDataStream = new ByteArrayInputStream(tempData);
           mContentLength = length;
           mHeaderString  = headerString;
           mStatus        = status;
        }
    }

    @Override
    protected boolean setupStreamAndSendStatus() {
        boolean result = true;        
        if (mDataStream != null)
            mLoadListener.status(1, 1, mStatus, "OK");
        else
        {
            mLoadListener.error(-1, 
                      SmttResource.getString("x5_httpError","string" ));
            result           = false;
        }        
        return result;
    }

    @Override
    protected void buildHeaders(Headers headers) {
        headers.parse(mHeaderString);
    }
}
