// Stand-in of the engine's connection natives (cocos2dcpp): records the progress, the end and the
// errors it is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.connection.TDNetConnection", isInAndroidSdk = false)
public class ShadowTDNetConnection {
    @Implementation
    protected void netConnectionProgressJni(float rate) {
        NativeHost.record("TDNetConnection.netConnectionProgressJni", rate);
    }

    @Implementation
    protected void netConnectionFinishedJni() {
        NativeHost.record("TDNetConnection.netConnectionFinishedJni");
    }

    @Implementation
    protected void netConnectionErrorJni(String errorMessage) {
        NativeHost.record("TDNetConnection.netConnectionErrorJni", errorMessage);
    }
}
