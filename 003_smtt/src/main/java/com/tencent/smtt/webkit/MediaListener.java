/*
 * Forwards each frame-available callback from a SurfaceTexture to a native listener named by an
 * int handle.
 */
package com.tencent.smtt.webkit;

import android.graphics.SurfaceTexture;

public class MediaListener implements SurfaceTexture.OnFrameAvailableListener {
    private int mNativeListener;

    /**
     * Registers itself on the texture right away, so surfaceMedia must be non-null.
     */
    public MediaListener(int nativeListener, SurfaceTexture surfaceMedia) {
        mNativeListener = nativeListener;
        surfaceMedia.setOnFrameAvailableListener(this);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        nativeOnFrameAvailable(mNativeListener, surfaceTexture);
    }

    private native void nativeOnFrameAvailable(int nativeListener,SurfaceTexture surfaceTexture);
}
