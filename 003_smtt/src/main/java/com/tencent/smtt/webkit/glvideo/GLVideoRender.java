/*
 * Draws a GLVideoView on demand by compositing its layers with a ShaderProgram. onSurfaceCreated
 * initializes TextureManager and notifies the view once, the first time EGL is ready.
 * onSurfaceChanged records the surface size, sets the viewport, and passes the viewport to the
 * ShaderProgram. onDrawFrame first services TextureManager, then latches each layer's newest frame
 * with updateTexImage and draws every video layer followed by the content layer. It reads the
 * view's layer list, content layer, content rect and invert flag directly from its fields.
 */
package com.tencent.smtt.webkit.glvideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(8)
public class GLVideoRender implements IGLSurfaceView.Renderer {
	private static String PTAG = "[glvideo]";
	/**
	 * Texture target for SurfaceTexture-backed textures; it is passed to drawLayerQuad for the
	 * content layer.
	 */
	private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65; 
	private ShaderProgram mSharderProgram;	
	private boolean mIsEglReady = false;
	private GLVideoView mGLVideoView = null;
	public int [] mTextures = new int[5];
    private int mWidth = 0;
    private int mHeight = 0;
	
    public GLVideoRender(GLVideoView glVideoView, Context context) {  
    	mGLVideoView = glVideoView;
    }
    
    public boolean isEglReady() {
    	return mIsEglReady;
    }

    public void onDrawFrame(GL10 unused) {
    	
    	synchronized (this) {
    		// TextureManager work runs before the early return below, so texture bookkeeping still
    		// happens on frames that draw nothing.
    		TextureManager.getInstance().clean();
    		TextureManager.getInstance().generateIfNeeded();
    	}
        // Skips all drawing, including the clear, for 1x1 or 2x2 surfaces and while the view is
        // paused.
        if ((mWidth == 1 && mHeight == 1) || (mWidth == 2 && mHeight == 2) || mGLVideoView.isOnPause()){
                return ;
        }
    		
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
    	
        synchronized (this) {
    	if (mSharderProgram == null) {
    		mSharderProgram = new ShaderProgram();
    	}
    	
    	float[] drawMatrix = mSharderProgram.allocate4X4Matrix();

    	RectF contentRect = mGLVideoView.getContentRect();
    	// Maps content coordinates to surface pixels: a 1080-wide surface with a 360-wide content
    	// rect gives 3.0. The factor is 0 until onSurfaceChanged has set a size.
    	float vtLeft = mWidth != 0 ? (mWidth / contentRect.width()) : 0;
    	float vtTop = mHeight != 0 ? (mHeight / contentRect.height()) : 0;
    	Matrix.scaleM(drawMatrix, 0, vtLeft, vtTop, 1); // scale content by device pixel ratio.  			
    	
    	// draw video layers
		for(int i = 0; i < mGLVideoView.mVideoLayerList.size(); i++) {
		    GLVideoLayer videoLayer = mGLVideoView.mVideoLayerList.get(i);
			// Layers with no frame yet, or already released, are skipped.
			if (videoLayer != null && videoLayer.getLayer() != null && videoLayer.isFrameAvailable()) {
				SurfaceTexture surfaceTexture = videoLayer.getSurfaceTexture();
				try {	
					surfaceTexture.updateTexImage();
				} catch(IllegalStateException e) {
				    e.printStackTrace();
				    // Returning here abandons the rest of the frame: the remaining layers, the
				    // content layer and glFinish.
				    return;
				}

				float[] videoTextureMtx = new float[16];
				surfaceTexture.getTransformMatrix(videoTextureMtx);
				RectF videoRect = videoLayer.getDimensions();
            	// Video layers are drawn in list order, each one using its own dimensions from
            	// setDimenension.
            	mSharderProgram.drawVideoLayerQuad(drawMatrix, videoTextureMtx, videoRect, videoLayer.getTextureId());
			}
		}

		// The content layer is drawn after all video layers.
		if (mGLVideoView.mContentLayer != null && mGLVideoView.mContentLayer.getLayer() != null && mGLVideoView.mContentLayer.isFrameAvailable()) {

			SurfaceTexture surfaceTexture = mGLVideoView.mContentLayer.getSurfaceTexture();
			try {	
				surfaceTexture.updateTexImage();
			} catch(IllegalStateException e) {
			    e.printStackTrace();
			    return;
			}

			float[] textureMatrix = new float[16];
			surfaceTexture.getTransformMatrix(textureMatrix);
			// Works on a copy so the shared scale matrix is left as it was.
			float[] curDrawMatrix = mSharderProgram.allocAndCopy(drawMatrix);
	        if (!mGLVideoView.isInvertContents()) {
	        	// Flips Y inside the content rect: with height h, y becomes h - y, so y=0 maps to
	        	// h and y=h maps to 0.
	        	Matrix.scaleM(curDrawMatrix, 0, 1, -1, 1);
	        	Matrix.translateM(curDrawMatrix, 0, 0, -contentRect.height(), 0);
	        }
			
	        RectF rectf = new RectF(0, 0, contentRect.width(), contentRect.height());
	        mSharderProgram.drawLayerQuad(curDrawMatrix, rectf, mGLVideoView.mContentLayer.getTextureId(), 1.0f, true, GL_TEXTURE_EXTERNAL_OES);
		}
 
    	}

		// Blocks until every queued GL command has completed.
		GLES20.glFinish();
  
    }

    @SuppressLint("NewApi")
	public void onSurfaceChanged(GL10 unused, int width, int height) {
        // While paused, size changes are ignored and mWidth/mHeight keep their old values.
        if(mGLVideoView.isOnPause())
            return;
        
        GLES20.glViewport(0, 0, width, height);
        mWidth = width;
        mHeight = height;

            // The ShaderProgram is created lazily, here or in onDrawFrame, whichever runs first.
            if(mSharderProgram == null){
            mSharderProgram = new ShaderProgram();
        }
        mSharderProgram.setViewport(new RectF(0, 0, width, height));
    }

    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	
    	TextureManager.getInstance().init();
    	
    	// Only the first surface creation notifies the view; later recreations only re-initialize
    	// TextureManager.
    	if(!mIsEglReady) {
        	mGLVideoView.onEglReady();
    		mIsEglReady = true;
    	}
    }

}
