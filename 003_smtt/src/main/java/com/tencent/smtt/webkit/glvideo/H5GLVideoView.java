/*
 * Hosts an OpenGL ES 2.0 surface, drawn by VideoRender, that shows two layers: one for video and
 * one for content. The constructor configures a translucent surface placed on top of the window
 * and creates both layers and the renderer. Once EGL is ready, onEglReady attaches each layer's
 * surface to one of the renderer's textures, and the two getters hand those surfaces out.
 */
package com.tencent.smtt.webkit.glvideo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.tencent.smtt.webkit.h5video.H5VideoProxy;

public class H5GLVideoView extends IGLSurfaceView {
    private static final String TAG = "VideoSurfaceView";

    public H5GLVideoLayer mVideoLayer = null;
    public H5GLVideoLayer mContentLayer = null;

    private MediaPlayer mMediaPlayer = null;
    private H5VideoProxy mH5Proxy;

    VideoRender mRenderer;

    public H5GLVideoView(Context context, H5VideoProxy h5Proxy) {
        super(context);

        // 设置EGL版本
        setEGLContextClientVersion(2);

        // 设置OpenGL调试
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);

        // Uses 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
        // buffer; the alpha bits let the translucent format below show through.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        mVideoLayer = new H5GLVideoLayer(this, context);
        mContentLayer = new H5GLVideoLayer(this, context);

        // 设置渲染器
        mRenderer = new VideoRender(this, context);
        setRenderer(mRenderer);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // 让SurfaceView透明显示
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // 显示在最上层
        setZOrderOnTop(true);

        mH5Proxy = h5Proxy;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /**
     * 向渲染线程投递一个空事件，然后调用父类的onResume
     */
    @Override
    public void onResume() {
        // 利用public void queueEvent(Runnable r)队列事件
        queueEvent(new Runnable(){
            public void run() {
            }});

        super.onResume();
    }

    public Surface getVideoSurface() {
        return mVideoLayer.getSurface();
    }

    public Surface getContentSurface() {
        return mContentLayer.getSurface();
    }

    public boolean isEglReady() {
        return mRenderer.isEglReady();
    }

    public void onEglReady() {
        // This needs the renderer's EGL setup to have filled mTextures. Texture 0 backs the video
        // surface and texture 1 backs the content surface.
        mVideoLayer.createSurface(mRenderer.mTextures[0]);
        mContentLayer.createSurface(mRenderer.mTextures[1]);
    }
}
