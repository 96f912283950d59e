/*
 * Each test feeds SDKJSExtensions.exec an action name, a callback id and an argument string, then
 * reads the native call log to see which T5Kit callback script reached the web view and in what
 * order. The nested Contacts provider answers contact reads and writes from an in-memory SQLite
 * database. setUp gives every test an empty NativeHost log, a fresh activity and an active Wi-Fi
 * network, and tearDown clears the log again. Replies are only read after the main looper has been
 * drained.
 */
package com.tencent.smtt.html5.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.tencent.smtt.webkit.WebView;

import host.NativeHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A page's T5Kit calls, answered through the core's web view with T5Kit.callbackSuccess/callbackError. */
@RunWith(RobolectricTestRunner.class)
public class SDKJSExtensionsTest {
    /**
     * Built in setUp and passed to each SDKManager and WebView, except the one at 124.
     */
    private Activity activity;

    /** The device's contacts: raw contacts and their data rows, a contact per raw contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Memory-only database opened in onCreate, so every registration of the provider starts
         * with no contacts.
         */
        private SQLiteDatabase db;

        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table raw_contacts (_id integer primary key, account_name, account_type)");
            db.execSQL("create table data (_id integer primary key, raw_contact_id, mimetype, data1, data2, data3, data5)");
            // Only data rows with the structured-name mimetype become contacts; a contact's _id is
            // its raw_contact_id, its display name is data1, and has_phone_number is always 1.
            db.execSQL("create view contacts as select raw_contact_id _id, 1 has_phone_number, data1 display_name from data"
                    + " where mimetype = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'");
            // Adds contact_id, equal to raw_contact_id, so data queries can select rows by
            // contact.
            db.execSQL("create view data_view as select *, raw_contact_id contact_id from data");
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment names the table, and "data" is routed to data_view so that
            // contact_id can be queried.
            String table = uri.getPathSegments().get(0);
            return db.query(table.equals("data") ? "data_view" : table, projection, selection, args, null, null, order);
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Inserts into the table named by the first path segment and returns the uri with the
            // new row id appended.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        /**
         * Changes nothing and reports zero rows, as delete does.
         */
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        NativeHost.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A connected TYPE_WIFI network makes getConnectionType answer "wifi" at 107.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    private static List<String> replies() {
        // Idling runs callbacks posted to the main looper, so their loadUrl calls are logged
        // before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        return NativeHost.calls();
    }

    @Test
    public void answersDeviceContactsAndToolbarCalls() {
        // Routes resolver calls for the contacts authority to the in-memory Contacts provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SDKJSExtensions bridge = new SDKJSExtensions(new SDKManager(activity), new WebView(activity));
        bridge.exec("mtt.device.getConnectionType", "c1", null);
        bridge.exec("mtt.device.getDeviceInfo", "c2", null);
        bridge.exec("mtt.ui.iShowToolBar", "c3", "true");
        bridge.exec("mtt.contacts.add", "c4", "{\"name\":{\"displayName\":\"Ann Lee\",\"familyName\":\"Lee\",\"givenName\":\"Ann\"},"
                + "\"phoneNumbers\":[{\"value\":\"555-0100\",\"type\":\"2\"}],\"emails\":[{\"value\":\"ann@example.com\",\"type\":\"1\"}]}");
        bridge.exec("mtt.contacts.search", "c5", "{\"filter\":\"Ann\"}");
        List<String> replies = replies();
        // Five calls give four replies: the toolbar call at 100 loads no callback, so c4 and c5
        // sit at indexes 2 and 3.
        assertEquals(4, replies.size());
        String call = "WebView.loadUrl[javascript:T5Kit.callbackSuccess(";
        assertEquals(call + "'c1','{\"status\":1,\"message\":\"wifi\",\"keepCallback\":false}');]", replies.get(0));
        // Only the start and two fields are checked; the display is written width*height.
        assertTrue(replies.get(1), replies.get(1).startsWith(call + "'c2','{\"status\":1,\"message\":{\"name\":")
                && replies.get(1).contains("\"t5kit\":\"1.0\",\"display\":\"320*470\""));
        assertEquals(call + "'c4','{\"status\":1,\"message\":\"\",\"keepCallback\":false}');]", replies.get(2));
        // Ids follow insertion order: the raw contact gets 1, which is also the contact id, and
        // the data rows get name 1, phone 2, email 3. ims is empty because none was added.
        assertEquals(call + "'c5','{\"status\":1,\"message\":[{\"id\":\"1\",\"name\":{\"id\":\"1\",\"displayName\":\"Ann Lee\","
                + "\"familyName\":\"Lee\",\"givenName\":\"Ann\"},\"emails\":[{\"id\":\"3\",\"value\":\"ann@example.com\",\"type\":\"1\"}],"
                + "\"phoneNumbers\":[{\"id\":\"2\",\"value\":\"555-0100\",\"type\":\"2\"}],\"ims\":[]}],\"keepCallback\":false}');]",
                replies.get(3));
    }

    @Test
    public void answersErrorStatuses() {
        // An empty action name gets status 7 on its own bridge.
        new SDKJSExtensions(new SDKManager(activity), new WebView(activity)).exec("", "e7", null);
        SDKJSExtensions bridge = new SDKJSExtensions(new SDKManager(activity), new WebView(activity));
        // A search with no filter gets status 8.
        bridge.exec("mtt.contacts.search", "e8", "{\"multiple\":true}");
        // A contact with a name but no phone number or email gets status 8.
        bridge.exec("mtt.contacts.add", "e8", "{\"name\":{\"displayName\":\"Bo\"}}");
        // A phone entry without a value gets status 9.
        bridge.exec("mtt.contacts.add", "e9", "{\"name\":{\"displayName\":\"Bo\"},\"phoneNumbers\":[{}]}");
        // A manager built on the application rather than an activity makes getDeviceInfo fail with
        // status 9.
        new SDKJSExtensions(new SDKManager(RuntimeEnvironment.getApplication()), new WebView(activity)).exec("mtt.device.getDeviceInfo", "e9", null);
        String call = "WebView.loadUrl[javascript:T5Kit.callbackError(";
        // Errors carry an empty message and no keepCallback field, and they are logged in call
        // order.
        assertEquals("[" + call + "'e7','{\"status\":7,\"message\":\"\"}');], " + call + "'e8','{\"status\":8,\"message\":\"\"}');], "
                + call + "'e8','{\"status\":8,\"message\":\"\"}');], " + call + "'e9','{\"status\":9,\"message\":\"\"}');], "
                + call + "'e9','{\"status\":9,\"message\":\"\"}');]]", replies().toString());
    }
}
