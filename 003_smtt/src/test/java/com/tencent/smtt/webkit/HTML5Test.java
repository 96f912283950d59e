/*
 * Plays the renderer's side of HTML5 notifications and battery status. Each test checks what
 * reaches the platform and what is reported back through the native host. A helper idles the main
 * looper, reads the host's recorded calls, then clears them. The notification tests cover the
 * permission prompt, a remembered grant that is not asked again, a refusal that is not stored,
 * showing a notification with an image, and the close report sent both by broadcast and by cancel.
 * Battery status follows battery broadcasts and reports only the properties that changed, until
 * deInit.
 */
package com.tencent.smtt.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;

import host.NativeHost;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** HTML5 notifications and battery status, as the renderer drives them. */
@RunWith(RobolectricTestRunner.class)
public class HTML5Test {
    private Application app;

    @Before
    public void setUp() {
        // The native host's call log is global, so it is cleared before and after each test.
        NativeHost.clear();
        app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    private static List<String> calls() {
        // Reports reach the native host through the main looper, so queued work runs first.
        // Clearing afterwards means each read covers only the calls since the previous read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = NativeHost.calls();
        NativeHost.clear();
        return calls;
    }

    @Test
    public void notificationAsksPermissionShowsAndReportsItsClose() {
        HTML5NotificationPresenter presenter = new HTML5NotificationPresenter(1);
        // The dollar sign in the host must appear as is in the prompt text checked next.
        presenter.promptPermission("http://a$1.example");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网站 a$1.example 请求显示网络通知", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[Notification.providePermission[http://a$1.example, true]]", calls().toString());
        assertTrue(presenter.isPermissionDecided("http://a$1.example") && presenter.checkPermission("http://a$1.example"));
        presenter.promptPermission("http://a$1.example");
        // Asking again for a remembered origin opens no new dialog, since the latest dialog is
        // still the first one. The stored answer, true, is sent again.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[Notification.providePermission[http://a$1.example, true]]", calls().toString());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 by 120 bitmap compressed as PNG gives the image bytes.
        Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        presenter.showSimpleNotification(7, "Title", "Detail", png.toByteArray());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(7, manager.getActiveNotifications()[0].getId());
        // The receiver for the notification action is registered as not exported, so only
        // broadcasts from this app reach it.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.tencent.smtt.webkit.action.HTML5NOTIFICATION")).findFirst().get().flags);
        Notification shown = manager.getActiveNotifications()[0].getNotification();
        // The notification's content intent is immutable.
        assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(shown.contentIntent).getFlags());
        assertNotNull(shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // A broadcast of this action carrying id 7 makes the presenter report that notification 7
        // closed.
        app.sendBroadcast(new Intent("com.tencent.smtt.webkit.action.HTML5NOTIFICATION").putExtra("HTML5NOTIFICATION_ID", 7));
        assertEquals("[Notification.closed[7]]", calls().toString());
        presenter.cancelNotification(7);
        assertEquals(0, manager.getActiveNotifications().length);
        // Cancelling removes the notification from the manager and reports the close in the same
        // form.
        assertEquals("[Notification.closed[7]]", calls().toString());
        HTML5NotificationPresenter.exitCleanUp();
    }

    @Test
    public void refusedPermissionIsNotRemembered() {
        HTML5NotificationPresenter presenter = new HTML5NotificationPresenter(1);
        presenter.promptPermission("https://b.example");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing still sends false for the origin, but leaves the origin undecided.
        assertEquals("[Notification.providePermission[https://b.example, false]]", calls().toString());
        assertFalse(presenter.isPermissionDecided("https://b.example"));
    }

    /**
     * The scale is 100, so a level of 45 reads as 0.45.
     */
    private static Intent battery(int status, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void batteryFollowsBroadcastsAndTellsTheRendererOfChanges() {
        HTML5BatteryStatus battery = new HTML5BatteryStatus(1);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 45));
        // The first broadcast changes both charging and level, so both are reported, charging
        // first.
        assertEquals("[Battery.chargingChange, Battery.levelChange]", calls().toString());
        assertTrue(battery.charging());
        assertEquals(0.45, battery.level(), 1e-9);
        // While charging, the charging time reads as positive infinity.
        assertEquals(Double.POSITIVE_INFINITY, battery.chargingTime(), 0);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 50));
        // Only the level moved, from 45 to 50, so only the level change is reported.
        assertEquals("[Battery.levelChange]", calls().toString());
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 100));
        // Going from charging to full counts as a charging change: both changes are reported, and
        // the charging time becomes 0.
        assertEquals("[Battery.chargingChange, Battery.levelChange]", calls().toString());
        assertEquals(0.0, battery.chargingTime(), 0);
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 100));
        // Repeating the same state reports nothing.
        assertEquals("[]", calls().toString());
        battery.deInit();
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 10));
        // After deInit, battery broadcasts are no longer reported.
        assertEquals("[]", calls().toString());
    }
}
