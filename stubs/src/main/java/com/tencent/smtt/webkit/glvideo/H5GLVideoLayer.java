// Stand-in of the browser core renderer's layer of a video view (not part of 003_smtt): a surface
// over a GL texture whose new frames go to the view's renderer; drawing it is recorded in
// host.NativeHost.
package com.tencent.smtt.webkit.glvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import host.NativeHost;

public class H5GLVideoLayer {
    private final H5GLVideoView mView;
    private int mTextureId;
    private Surface mSurface;

    public H5GLVideoLayer(H5GLVideoView view, Context context) {
        mView = view;
    }

    public Surface createSurface(int textureId) {
        mTextureId = textureId;
        SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(mView.mRenderer);
        mSurface = new Surface(surfaceTexture);
        return mSurface;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void drawSelf() {
        NativeHost.record("H5GLVideoLayer.drawSelf", mTextureId);
    }
}
