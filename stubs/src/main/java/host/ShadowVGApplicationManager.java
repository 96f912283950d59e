// Stand-in of the engine's application natives (cocos2dcpp): records them.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.bellatix.VGApplicationManager", isInAndroidSdk = false)
public class ShadowVGApplicationManager {
    @Implementation
    protected static void endDirectorJni() {
        NativeHost.record("VGApplicationManager.endDirectorJni");
    }
}
