// Stand-in of the browser core's native side of the battery status API: records the changes the
// renderer is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.smtt.webkit.HTML5BatteryStatus", isInAndroidSdk = false)
public class ShadowHTML5BatteryStatus {
    @Implementation
    protected void nativeChargingChange() {
        NativeHost.record("Battery.chargingChange");
    }

    @Implementation
    protected void nativeLevelChange() {
        NativeHost.record("Battery.levelChange");
    }
}
