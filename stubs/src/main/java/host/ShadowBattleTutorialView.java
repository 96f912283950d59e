// Stand-in of the engine's battle-tutorial natives (cocos2dcpp): records the tutorial page handing
// control back to the battle.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.screen.battle.tutorialView.battleTutorialView", isInAndroidSdk = false)
public class ShadowBattleTutorialView extends ShadowWebViewController {
    @Implementation
    protected void returnAppJni(boolean isClose) {
        NativeHost.record("battleTutorialView.returnAppJni", isClose);
    }
}
