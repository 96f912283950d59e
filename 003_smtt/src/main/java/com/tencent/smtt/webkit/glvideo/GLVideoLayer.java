/*
 * Wraps one GL texture in a SurfaceTexture and a Surface, so that a producer can draw frames into
 * the Surface and the renderer can later sample them from the texture. The owning GLVideoView
 * calls createSurface with an id from TextureManager, and the layer registers itself as the frame
 * listener. Each new frame sets the frame flags and, unless the view is paused, asks the view to
 * render. release passes the id to TextureManager.removeLazy and frees both surface objects, and
 * reset runs release before building a fresh pair.
 */
package com.tencent.smtt.webkit.glvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

@TargetApi(14)
public class GLVideoLayer   implements SurfaceTexture.OnFrameAvailableListener
{
	private static String PTAG = "[glvideo]";
	private int mTextureId = 0;

	public static int CONTENT_LAYER = 1; 
	public static int VIDEO_LAYER = 2; 

	static int videoFrameCount = 0;
	static int contentFrameCount = 0;

	private Surface mSurface = null; 
	private SurfaceTexture mSurfaceTexture = null;
	/**
	 * Starts true in the constructor and is set true again on each frame while drawing is allowed;
	 * no code in this class sets it back to false.
	 */
	private boolean updateSurface = false;
	/**
	 * Once true it stays true, so the renderer skips this layer only until its first frame
	 * arrives.
	 */
	private boolean mFrameAvailable = false; 

	private GLVideoView mGLVideoView = null;
	private int mLayerType = -1; 
	private RectF mDimensions = new RectF();


	public GLVideoLayer(GLVideoView glVideoView, Context context, int LayerType) {  
		mGLVideoView = glVideoView;
		mLayerType = LayerType;
		updateSurface = true;
	}

	public void setDimensions(float left, float top, float right, float bottom)
	{
		mDimensions.set(left, top, right, bottom);
	}

	public RectF getDimensions()
	{
		return mDimensions;
	}

	/**
	 * Returns the same Surface as getSurface.
	 */
	public Surface getLayer() {
		return mSurface;
	}

	public Surface getSurface() {
		return mSurface;
	}

	public int getTextureId() {
		return mTextureId;
	}

	public SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	public long getTimestamp() {
		return mSurfaceTexture == null ? 0 : mSurfaceTexture.getTimestamp();
	}

	public boolean isFrameAvailable() {
		return mFrameAvailable;
	}

	public void reset() {
		// release must come first so that mSurface is null; otherwise createSurface would return
		// the old surface and ignore the new texture id.
		release();
		mTextureId = TextureManager.getInstance().getTextureId();
		mSurface = createSurface(mTextureId);
	}
	
	public void release()
	{
		// Runs even before any surface exists, when mTextureId is still 0.
		TextureManager.getInstance().removeLazy(mTextureId);

		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
	}
	
	/**
	 * The cleanup mirrors release(), leaving the Surface to its own finalizer, and super.finalize()
	 * sits in finally so it is reached even if that cleanup throws.
	 */
	public void finalize() throws Throwable {
		TextureManager.getInstance().removeLazy(mTextureId);

		try {
			if (mSurfaceTexture != null) {
				mSurfaceTexture = null;
			}
		} finally {
			super.finalize();
		}
	}
	
	public Surface createSurface(int textureId) {
		// A second call while a surface exists ignores textureId and returns the existing surface,
		// so mTextureId keeps the first id.
		if (mSurface == null) {
			mTextureId = textureId;
			mSurfaceTexture = new SurfaceTexture(mTextureId);
			mSurfaceTexture.setOnFrameAvailableListener(this);
			mSurface = new Surface(mSurfaceTexture);
		}

		return mSurface;
	}

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
    	mFrameAvailable = true;
    	
    	synchronized(this){
    		// While the view is paused the frame is still marked available, but neither
    		// updateSurface nor a render request follows.
    		if(canDraw()){
    			updateSurface = true;    		
    		}
    	}
    	
    	if(canDraw())
    		mGLVideoView.requestRender();
    }
    
    public boolean isNeedUpdateSurface(){
    	return updateSurface;
    }

	public boolean canDraw() {
        // Becomes false after release nulls the surfaces, or while the view is paused.
        return mSurface != null && mSurfaceTexture != null && mGLVideoView != null && mGLVideoView.canDraw();
	}
}
