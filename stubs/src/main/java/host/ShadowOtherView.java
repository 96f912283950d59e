// Stand-in of the engine's other-view natives (cocos2dcpp): records how a dialog page closed.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.systemview.OtherView", isInAndroidSdk = false)
public class ShadowOtherView extends ShadowWebViewController {
    @Implementation
    protected void otherViewFinishedWithReloadJni(boolean allClose, boolean isReload) {
        // Only records the two flags; nothing else acts on the close.
        NativeHost.record("OtherView.otherViewFinishedWithReloadJni", allClose, isReload);
    }

    @Implementation
    protected void otherViewFinishedWithUrlJni(boolean allClose, String url) {
        NativeHost.record("OtherView.otherViewFinishedWithUrlJni", allClose, url);
    }
}
