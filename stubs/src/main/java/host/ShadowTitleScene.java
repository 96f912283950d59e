// Stand-in of the engine's title-scene natives (cocos2dcpp): records them; the debug login button
// is id 1 and no version info is shown.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.TitleScene.TitleScene", isInAndroidSdk = false)
public class ShadowTitleScene {
    @Implementation
    protected int MENU_BTN_DEBUG_LOGIN() {
        NativeHost.record("TitleScene.MENU_BTN_DEBUG_LOGIN");
        return 1;
    }

    @Implementation
    protected boolean OUTPUT_VERSION_INFO() {
        NativeHost.record("TitleScene.OUTPUT_VERSION_INFO");
        return false;
    }

    @Implementation
    protected void menuItemTouchedJni(int buttonId) {
        NativeHost.record("TitleScene.menuItemTouchedJni", buttonId);
    }
}
