package com.tencent.smtt.webkit.glvideo;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface of the video views: a GLSurfaceView drawn by its Renderer.
 */
public class IGLSurfaceView extends GLSurfaceView {
    public interface Renderer extends GLSurfaceView.Renderer {
    }

    public IGLSurfaceView(Context context) {
        super(context);
    }
}
