/*
 * A GLSurfaceView that composites a web content layer and video layers through GLVideoRender. It
 * is set up for OpenGL ES 2.0 with an RGBA8888 config and 16-bit depth, a translucent format, a
 * place above the window, and rendering only on request. Callers get layers from
 * acquireGLVideoLayer, position them with setDimenension and free them with releaseVideoLayer, all
 * matched by texture id. The renderer reads the public layer fields and the content rect directly
 * on the GL thread. The pause flag stops both the renderer and the layers' render requests.
 */
package com.tencent.smtt.webkit.glvideo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.tencent.smtt.webkit.WebView;

import java.util.LinkedList;

public class GLVideoView extends IGLSurfaceView {
	
	private static final String PTAG = "[glvideo]";
    private Context mContext = null;
    private WebView mWebView = null; 

    /**
     * Public so the renderer can walk it by index; it is modified here when layers are acquired or
     * released.
     */
    public LinkedList <GLVideoLayer> mVideoLayerList = new LinkedList <GLVideoLayer>();
    public GLVideoLayer mContentLayer = null;	
    private boolean mIsOnPause = false;
    private boolean mInvertContents;
    private RectF mContentRect = new RectF();

	GLVideoRender mRenderer;
	
    public GLVideoView(WebView webview, Context context) {
    	super(context);
    	mContext = context;
    	mWebView = webview;
		setEGLContextClientVersion(2);
		// Logs every GL call and checks for a GL error after each one.
		setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS | GLSurfaceView.DEBUG_CHECK_GL_ERROR);
		// 8 bits for each RGBA channel, a 16-bit depth buffer and no stencil.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    	mRenderer = new GLVideoRender(this, context);
		setRenderer(mRenderer);															
		// Frames are drawn only on requestRender, which GLVideoLayer.onFrameAvailable issues.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		SurfaceHolder surfaceHolder = getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		// With the translucent format and alpha-0 clear, uncovered areas show what lies beneath
		// the surface.
		setZOrderOnTop(true);
    }

    public void setContentRect (float left, float top, float right, float bottom)
    {
    	mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect()
    {
    	return mContentRect;
    }

    public void setInvertContents (boolean invertContents)
    {
    	mInvertContents = invertContents;
    } 

    public boolean isInvertContents() {
    	return mInvertContents;
    }

    public void setDimenension(int textureId, float left, float top, float right, float bottom) {
    	
    	GLVideoLayer videoLayer = null;
    	if (mContentLayer != null && mContentLayer.getTextureId() == textureId) {
    		videoLayer = mContentLayer;
    	}
    	
    	// A video layer with the same id overrides a matching content layer; an unknown id changes
    	// nothing.
    	for(GLVideoLayer _videoLayer:mVideoLayerList){
    		if(_videoLayer.getTextureId() == textureId){
    			videoLayer = _videoLayer;
    			break;
    		}
        }
    		
    	if (videoLayer != null) {
    		videoLayer.setDimensions(left, top, right, bottom);
    	}
    }
    
    public GLVideoLayer acquireGLVideoLayer(int layerType) {
    	GLVideoLayer videoLayer = new GLVideoLayer(this, mContext, layerType);
    	
    	int textureId = TextureManager.getInstance().getTextureId();
    	videoLayer.createSurface(textureId);
    	    	
		// A new content layer replaces mContentLayer without calling release on the previous one.
		if (layerType == GLVideoLayer.CONTENT_LAYER) {
			mContentLayer = videoLayer;
		} else {
			mVideoLayerList.add(videoLayer);
		}
    	
    	return videoLayer;
    }

    public void releaseVideoLayer(int textureId) {

    	if ( mContentLayer != null && mContentLayer.getTextureId() == textureId) {
    		mContentLayer.release();
    		mContentLayer = null;
		}

		for(int i =0; i < mVideoLayerList.size(); i++) {
		    GLVideoLayer videoLayer = mVideoLayerList.get(i);
			if (textureId == videoLayer.getTextureId()) {
				videoLayer.release();
				mVideoLayerList.remove(videoLayer);
				break;
			}
		}
    }
   
    public void finalize() {
		// Calls each layer's finalize, which passes its id to removeLazy and drops the
		// SurfaceTexture reference without releasing it, then empties the references here.
		for(int i =0; i < mVideoLayerList.size(); i++) {
		   GLVideoLayer videoLayer = mVideoLayerList.get(i);
			try {
				videoLayer.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		mVideoLayerList.clear();
		
		if (mContentLayer != null) {
			try {
				mContentLayer.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		mContentLayer = null;
    }

    public boolean isEglReady() {
    	return mRenderer.isEglReady();
    }
    
    public boolean isOnPause() {
    	return mIsOnPause;
    }

    public boolean canDraw() {
    	// Only the pause flag is checked.
    	return !isOnPause();
    }
    
	@Override
	public void onPause() {
		// Set before super.onPause so the renderer and layers see the pause before the GL thread
		// stops.
		mIsOnPause = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsOnPause = false;	// important, must set onPause false, after onResume function return.
	}
    
    public  void onEglReady()
    {
    	// Reached from the renderer's onSurfaceCreated on the GL thread; it hands this view to the
    	// WebView.
    	mWebView.sendPluginDrawMsg(this);
    }
}
