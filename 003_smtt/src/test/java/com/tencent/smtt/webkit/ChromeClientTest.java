/*
 * Posts bundles to the bus under the names the handlers answer, then checks each effect through
 * Robolectric shadows. The colour message opens a picker that returns the colour. The log message
 * writes to the Android log, the network message fills in the connection type, and the vibrate
 * message runs the vibrator by pattern or by time. The month message opens the date dialog.
 * Geolocation start and stop are driven against shadowed providers, and a permission callback
 * posts itself to the bus. Every callback's value lands in one list that assertions read in order.
 */
package com.tencent.smtt.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.DatePicker;

import com.tencent.sgz.R;
import com.tencent.smtt.util.tbus.JNIBundle;
import com.tencent.smtt.util.tbus.JNIBus;
import com.tencent.smtt.util.tbus.JNIObserver;
import com.tencent.smtt.webkit.tbus.TBusGeolocationPermissionsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The chrome client's hooks on the message bus, its geolocation, and the geolocation prompt's answer. */
@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {
    private final JNIBus bus = JNIBus.getInstance();
    /**
     * Shared by every callback made with callback(); tests read or remove entries in the order the
     * values arrived.
     */
    private final List<Object> got = new ArrayList<Object>();
    private Application app;
    private WebChromeClient client;

    /**
     * Generic, so one collector serves each value type the tests pass.
     */
    private <T> ValueCallback<T> callback() {
        return new ValueCallback<T>() {
            public void onReceiveValue(T value) {
                got.add(value);
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().setContext(app);
        client = new WebChromeClient();
    }

    @Test
    public void colourInputOpensThePickerAndGivesTheColour() {
        JNIBundle bundle = new JNIBundle();
        bundle.putInteger("currentValue", 0x336699);
        bundle.putObject("valueCallback", callback());
        bus.post("wk.html5.input.color.onCustomButtonClicked", bundle);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("[" + 0x336699 + "]", got.toString());
        assertFalse(picker.isShowing());
    }

    @Test
    public void busHooksLogTellTheNetworkVibrateAndOpenDatePickers() {
        JNIBundle log = new JNIBundle();
        log.putString("tag", "wk.test");
        log.putString("value", "hello");
        bus.post("wk.core.debug.log", log);
        // The hook takes the tag and value from the bundle and writes them to the Android log.
        assertEquals("hello", ShadowLog.getLogsForTag("wk.test").get(0).msg);

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JNIBundle network = new JNIBundle();
        // The hook answers by writing into the bundle it was given, so the value key is read back
        // after the post.
        bus.post("wk.html5.sdk.networkinfo.connection.type", network);
        assertEquals("wifi", network.getString("value"));

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        JNIBundle vibrate = new JNIBundle();
        vibrate.putObject("pattern", new long[] {100, 50, 200});
        bus.post("wk.html5.sdk.vibrate", vibrate);
        // A leading 0 is added, the wait before the first pulse, so 100, 50, 200 becomes 0, 100,
        // 50, 200.
        assertEquals("[0, 100, 50, 200]", Arrays.toString(shadowOf(vibrator).getPattern()));
        vibrate = new JNIBundle();
        vibrate.putInteger("time", 300);
        bus.post("wk.html5.sdk.vibrate", vibrate);
        // With a time key instead of a pattern, the vibrator runs once for that many milliseconds.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        JNIBundle month = new JNIBundle();
        month.putObject("valueCallback", callback());
        bus.post("wk.html5.input.month.onCustomButtonClicked", month);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.x5_datePicker)).updateDate(2025, 10, 1);
        picker.findViewById(R.id.x5_btnSetDateTime).performClick();
        assertEquals("[2025-11]", got.toString());
    }

    @Test
    public void geolocationFollowsTheEnabledProvidersOrTellsThereIsNone() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, the error callback gets a Bundle with code 2 and a message
        // saying no provider is available.
        client.onGeolocationStartUpdating(callback(), this.<Bundle>callback());
        Bundle error = (Bundle) got.remove(0);
        assertEquals("2 没有可用的位置提供者", error.getInt("errCode") + " " + error.getString("message"));
        // Stop is called after the failed start, before the next start.
        client.onGeolocationStopUpdating();

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        client.onGeolocationStartUpdating(callback(), this.<Bundle>callback());
        // Updates are requested through a PendingIntent that is both updatable and mutable, so the
        // platform can add the location to it.
        assertEquals(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE,
                shadowOf(shadowOf(manager).getLocationUpdatePendingIntents(LocationManager.GPS_PROVIDER).get(0)).getFlags());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.68);
        here.setLongitude(139.76);
        shadowOf(manager).simulateLocation(here);
        // The location arrives through the main looper, so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(35.68, ((Location) got.get(0)).getLatitude(), 1e-9);
        client.onGeolocationStopUpdating();
        // After stop, the same simulated fix no longer reaches the callback, and the count stays
        // at 1.
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }

    @Test
    public void geolocationAnswerIsPostedAndStoredWhenRemembered() {
        bus.on("wk.geolocation.answer", new JNIObserver() {
            public void notify(JNIBus bus, String name, Object arg) {
                got.add(arg);
            }
        });
        TBusGeolocationPermissionsCallback callback = new TBusGeolocationPermissionsCallback("wk.geolocation.answer");
        // The arguments are origin, allow and remember; the first origin is remembered, and the
        // second is granted without being remembered.
        callback.invoke("http://maps.example", true, true);
        callback.invoke("http://once.example", true, false);
        // Each invoke posts the callback itself under its bus name, and the observer records it.
        assertEquals(Arrays.asList(callback, callback), got);
        // Queued main-looper work runs before the stored decisions are checked.
        shadowOf(Looper.getMainLooper()).idle();
        SmttPermission geolocation = new SmttPermission("geolocation");
        assertTrue(geolocation.isPermissionDecided("http://maps.example") && geolocation.checkPermission("http://maps.example"));
        // A grant that is not remembered leaves the origin undecided.
        assertFalse(geolocation.isPermissionDecided("http://once.example"));
    }
}
