// Stand-in of the engine's resource-check natives (cocos2dcpp): records the download count, the
// progress and the end it is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.connection.TDDLCacheController", isInAndroidSdk = false)
public class ShadowTDDLCacheController {
    @Implementation
    protected void dlCacheFinishedJni() {
        NativeHost.record("TDDLCacheController.dlCacheFinishedJni");
    }

    @Implementation
    protected void dlCacheDownLoadStartJni(int dlListNum) {
        NativeHost.record("TDDLCacheController.dlCacheDownLoadStartJni", dlListNum);
    }

    @Implementation
    protected void dlCacheJni(int persent) {
        NativeHost.record("TDDLCacheController.dlCacheJni", persent);
    }
}
