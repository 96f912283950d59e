// Stand-in of the engine's screen natives (cocos2dcpp): the usable screen is the design size 480x320.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.common.comController", isInAndroidSdk = false)
public class ShadowComController {
    @Implementation
    protected static int[] getUsableScreenSizeJni() {
        return new int[] {480, 320};
    }
}
