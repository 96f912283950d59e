/*
 * Tests the two GL video views through their renderers, calling the GLSurfaceView renderer
 * callbacks by hand with null GL objects. GLVideoView hands out a video layer and a content layer,
 * each with its own texture, once the surface exists. It draws the video layer at the size set for
 * that texture and the content layer from the content rectangle onto the whole surface. A layer
 * that has been released is no longer drawn. H5GLVideoView draws its video texture, then its
 * content texture.
 */
package com.tencent.smtt.webkit.glvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Surface;

import com.tencent.smtt.webkit.WebView;
import com.tencent.smtt.webkit.h5video.H5VideoProxy;

import host.NativeHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    @Test
    public void layersComeFromThePoolAndDrawInOrderUntilReleased() {
        GLVideoView view = new GLVideoView(new WebView(app), app);
        // Drops the calls recorded while the view and its WebView were built.
        NativeHost.clear();
        view.mRenderer.onSurfaceCreated(null, null);
        assertTrue(view.isEglReady());
        GLVideoLayer video = view.acquireGLVideoLayer(GLVideoLayer.VIDEO_LAYER);
        GLVideoLayer content = view.acquireGLVideoLayer(GLVideoLayer.CONTENT_LAYER);
        int vt = video.getTextureId(), ct = content.getTextureId();
        assertTrue(vt > 0 && ct > 0 && vt != ct);
        // The size is set by texture id: the video layer gets a 160 by 90 rectangle at the origin.
        view.setDimenension(vt, 0, 0, 160, 90);
        view.setContentRect(0, 0, 360, 640);
        // The 360 by 640 content rectangle is drawn onto the whole 720 by 1280 surface.
        view.mRenderer.onSurfaceChanged(null, 720, 1280);
        // Both layers get a frame, yet only one WebView.sendPluginDrawMsg is expected in the
        // recording.
        video.onFrameAvailable(video.getSurfaceTexture());
        content.onFrameAvailable(content.getSurfaceTexture());
        view.mRenderer.onDrawFrame(null);
        // After the video texture is released, the second frame draws only the content quad.
        view.releaseVideoLayer(vt);
        view.mRenderer.onDrawFrame(null);
        String contentQuad = "ShaderProgram.drawLayerQuad[" + ct + ", [0.0,0.0][360.0,640.0], [0.0,0.0][720.0,1280.0]]";
        assertEquals(Arrays.asList("WebView.sendPluginDrawMsg", "ShaderProgram.drawVideoLayerQuad[" + vt + ", [0.0,0.0][160.0,90.0]]",
                contentQuad, contentQuad), NativeHost.calls());

        Surface old = content.getSurface();
        // reset gives the layer a new Surface. The old one is expected to be invalid afterwards
        // and the new one valid.
        content.reset();
        assertNotSame(old, content.getSurface());
        assertFalse(old.isValid());
        assertTrue(content.getSurface().isValid());
    }

    @Test
    public void h5ViewDrawsItsVideoThenItsContentLayer() {
        H5GLVideoView view = new H5GLVideoView(app, new H5VideoProxy(app));
        view.mRenderer.onSurfaceCreated(null, null);
        assertTrue(view.isEglReady() && view.getVideoSurface().isValid() && view.getContentSurface().isValid());
        assertFalse(new H5GLVideoView(app, new H5VideoProxy(app)).isEglReady());
        NativeHost.clear();
        view.mRenderer.onDrawFrame(null);
        // mTextures[0] is drawn first, then mTextures[1].
        assertEquals(Arrays.asList("H5GLVideoLayer.drawSelf[" + view.mRenderer.mTextures[0] + "]",
                "H5GLVideoLayer.drawSelf[" + view.mRenderer.mTextures[1] + "]"), NativeHost.calls());
    }
}
