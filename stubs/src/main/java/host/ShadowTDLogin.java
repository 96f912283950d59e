// Stand-in of the engine's login natives (cocos2dcpp): records the sign-in's end and the game
// login sequence's end or error it is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.connection.TDLogin", isInAndroidSdk = false)
public class ShadowTDLogin {
    @Implementation
    protected void loginFinishJni() {
        NativeHost.record("TDLogin.loginFinishJni");
    }

    @Implementation
    protected void loginSequenceFinishedJni() {
        NativeHost.record("TDLogin.loginSequenceFinishedJni");
    }

    @Implementation
    protected void loginSequenceErrorJni() {
        NativeHost.record("TDLogin.loginSequenceErrorJni");
    }
}
