// Stand-in of the engine's page natives (cocos2dcpp): records the page changes and the footer and
// menu requests it is told of.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvirio.sangokushi_rumble.systemview.WebViewController", isInAndroidSdk = false)
public class ShadowWebViewController {
    @Implementation
    protected void WebViewControllerPageChangeJni() {
        NativeHost.record("WebViewController.WebViewControllerPageChangeJni");
    }

    @Implementation
    protected void WebViewControllerApiMethodHideMenuJni() {
        NativeHost.record("WebViewController.WebViewControllerApiMethodHideMenuJni");
    }

    @Implementation
    protected void WebViewControllerApiMethodRecreateMenuJni() {
        NativeHost.record("WebViewController.WebViewControllerApiMethodRecreateMenuJni");
    }

    @Implementation
    protected void WebViewControllerApiMethodFooterCheckJni(boolean isShow) {
        NativeHost.record("WebViewController.WebViewControllerApiMethodFooterCheckJni", isShow);
    }
}
