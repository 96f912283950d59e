/*
 * Renders the GL video view. When the surface is created, it generates two texture names into
 * mTextures, marks EGL as ready and notifies the view. Each frame clears the screen to opaque
 * black, then draws the video layer and then the content layer. A new SurfaceTexture frame sets
 * updateSurface under the object lock and asks the view to render again.
 */
package com.tencent.smtt.webkit.glvideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(14)
public class VideoRender 
implements IGLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener{
  private  boolean mIsEglReady = false;
  private  static String TAG = "VideoRender";
  private H5GLVideoView mGLVideoView = null;
  private boolean updateSurface = false;
  public int[] mTextures = new int[2];

  public VideoRender(H5GLVideoView view,Context context)
  {
      this.mGLVideoView = view;
  }

  public boolean isEglReady()
  {
      return mIsEglReady;
  }
  
  @SuppressLint("NewApi")
@Override
  @TargetApi(14)
  public void onDrawFrame(GL10 glUnused) {
      Log.i("[glvideo]","onDrawFrame()");
      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      mGLVideoView.mVideoLayer.drawSelf();
      mGLVideoView.mContentLayer.drawSelf();
      // glFinish blocks until every queued GL command has completed before this callback returns.
      GLES20.glFinish();
  }

  @SuppressLint("NewApi")
@Override
  @TargetApi(14)
  public void onSurfaceChanged(GL10 glUnused, int width, int height) {
      Log.i("[glvideo]","onSurfaceChanged()");
  }

  @SuppressLint({ "InlinedApi", "NewApi" })
	@TargetApi(14)
  @Override
  public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
      Log.i("[glvideo]","onSurfaceCreated()");
      GLES20.glGenTextures(2, mTextures, 0);

      // Set before onEglReady, so isEglReady already returns true inside that callback.
      mIsEglReady = true;
      mGLVideoView.onEglReady();
      synchronized (this) {
          updateSurface = false;
      }
  }

  @SuppressLint("NewApi")
@Override
  @TargetApi(14)
  public synchronized void onFrameAvailable(SurfaceTexture st) {
      updateSurface = true;

      mGLVideoView.requestRender();
  }
}
