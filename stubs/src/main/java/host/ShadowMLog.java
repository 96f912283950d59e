// Stand-in of the browser core's native log (MLog's println): records each line.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.smtt.util.MLog", isInAndroidSdk = false)
public class ShadowMLog {
    @Implementation
    protected static void nativePrintln(int priority, String tag, String content) {
        NativeHost.record("MLog.println", priority, tag, content);
    }
}
