// Stand-in of the browser core's media natives (MediaListener's): records each new frame the
// renderer is told of.
package host;

import android.graphics.SurfaceTexture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.smtt.webkit.MediaListener", isInAndroidSdk = false)
public class ShadowMediaListener {
    @Implementation
    protected void nativeOnFrameAvailable(int nativeListener, SurfaceTexture surfaceTexture) {
        NativeHost.record("MediaListener.onFrameAvailable", nativeListener);
    }
}
