/*
 * Clicks the buy_real_point link in the signed-in web view and checks how the billing answer ends.
 * Without a shadow, the amount reaches billing but no answer comes back, so the view is clickable
 * again, cmd 4448 never reaches the server and the sign-in record stays. With PaidBilling,
 * LaunchSaveCurrencyView answers on the main looper; the static needLogin flag chooses between a
 * paid result, which leads the client to send cmd 4448 with a pay_token, and a need-login call,
 * which clears the sign-in record.
 */
package com.tencent.sgzlw.msdk;

import static com.tencent.sgzlw.share.ShareTest.click;
import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.systemview.WebViewController;

import host.GameServer;
import host.NativeHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Payment: the page's buy_real_point link through PayAdapter and the billing to the web view's end. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final GameServer server = new GameServer();
    private WebViewController web;

    /** Billing that takes the payment, or asks to sign in again: only tests may have it. */
    @Implements(value = APPayGameService.class, isInAndroidSdk = false)
    public static class PaidBilling {
        /**
         * Static because the shadowed methods are static; it keeps its value from one test to the
         * next, so a test that installs this shadow sets it before each click.
         */
        static boolean needLogin;
        /**
         * Holds the callback given to SetDelegate; LaunchSaveCurrencyView answers through it, so
         * the client has to set its delegate before launching billing.
         */
        private static IAPPayGameServiceCallBack delegate;

        @Implementation
        protected static void SetDelegate(IAPPayGameServiceCallBack callBack) {
            delegate = callBack;
        }

        @Implementation
        protected static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
                String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange, int resId) {
            // The answer is posted to the main looper instead of being given during the call, so
            // the client gets it only after LaunchSaveCurrencyView has returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                APPayResponseInfo paid = new APPayResponseInfo();
                // The paid test treats resultCode 0 as a completed payment; the need-login branch
                // never passes this object on.
                paid.resultCode = 0;
                if (needLogin) {
                    delegate.PayGameNeedLogin();
                } else {
                    delegate.PayGameServiceCallBack(paid);
                }
            });
        }
    }

    /**
     * Each test starts with an empty record of native calls, a set-up activity, a running server
     * and a QQ sign-in, and only then takes the initialized web view controller.
     */
    @Before
    public void signedIn() throws Exception {
        NativeHost.clear();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        server.start();
        GameHost.signedIn(activity, MsdkSingleInstance.LOGIN_METHOD_QQ);
        web = WebViewController.sharedInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        GameHost.tearDown(server);
    }

    @Test
    public void buyRealPointEndsUnpaidWithoutTellingTheServer() {
        // The quantity 60 in the link reaches billing unchanged as the save value "60".
        click(web, "app-api://buy_real_point?product_quantity=60");
        assertEquals("60", APPayGameService.lastSaveValue);
        assertTrue(web.getWebView().isClickable());
        // 4448 is the cmd that the paid path sends, so its absence shows that nothing reached the
        // server without a payment.
        assertFalse(server.requests.containsKey(4448));
        assertTrue(WGPlatform.WGGetLoginRecord(new LoginRet()));
    }

    @Test
    @Config(shadows = PaidBilling.class)
    public void paidSendsThePayInfoAndNeedLoginSignsOut() throws Exception {
        PaidBilling.needLogin = false;
        click(web, "app-api://buy_real_point?product_quantity=60");
        // The paid answer comes through a posted runnable and the request goes out after it, so
        // the test polls until the server has it.
        await(() -> server.requests.containsKey(4448));
        assertTrue(server.requests.get(4448).contains("\"pay_token\":\"qq_pay_"));

        // The same click with needLogin set makes the shadow call PayGameNeedLogin, after which
        // the sign-in record is gone.
        PaidBilling.needLogin = true;
        click(web, "app-api://buy_real_point?product_quantity=60");
        assertFalse(WGPlatform.WGGetLoginRecord(new LoginRet()));
    }
}
