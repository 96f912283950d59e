// Stand-in of the browser core's cache natives (CacheManager's, those of its Chromium network
// stack, which is not built in): records each call; the Chromium cache holds nothing.
package host;

import com.tencent.smtt.webkit.CacheManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.tencent.smtt.webkit.CacheManager", isInAndroidSdk = false)
public class ShadowCacheManager {
    @Implementation
    protected static CacheManager.CacheResult nativeGetCacheResult(String url, String path) {
        NativeHost.record("CacheManager.getCacheResult", url, path);
        return null;
    }

    @Implementation
    protected static void nativeClearCache() {
        NativeHost.record("CacheManager.clearCache");
    }

    @Implementation
    protected static void nativeClearDns() {
        NativeHost.record("CacheManager.clearDns");
    }
}
