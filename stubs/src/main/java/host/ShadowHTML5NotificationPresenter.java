// Stand-in of the browser core's native side of HTML5 notifications: records what the renderer
// is told (a permission given, a notification closed).
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.smtt.webkit.HTML5NotificationPresenter", isInAndroidSdk = false)
public class ShadowHTML5NotificationPresenter {
    @Implementation
    protected void nativeProvidePermission(String origin, boolean allow) {
        NativeHost.record("Notification.providePermission", origin, allow);
    }

    @Implementation
    protected void nativeNotificationClosed(int notificationId) {
        NativeHost.record("Notification.closed", notificationId);
    }
}
