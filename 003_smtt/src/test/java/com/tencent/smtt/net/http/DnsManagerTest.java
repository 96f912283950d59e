/*
 * Checks DnsManager's in-memory cache, keyed by host name and network type, against the dnsnew
 * table of MTTDBHelper. reset clears the singletons by reflection, so the next getInstance builds
 * new objects on this test's context and files. Table writes only happen after applyDBOperations
 * and finish asynchronously, so the tests poll row counts with await.
 */
package com.tencent.smtt.net.http;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tencent.smtt.util.MTTDBHelper;
import com.tencent.smtt.webkit.ContextHolder;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {

    /** A fresh DnsManager (and, with the database, a fresh MTTDBHelper) on this test's files. */
    static void reset(boolean database) throws Exception {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The field name is spelled as it is declared in DnsManager; clearing it makes the next
        // getInstance build a manager that loads from the table again.
        Field dns = DnsManager.class.getDeclaredField("dnsManger");
        dns.setAccessible(true);
        dns.set(null, null);
        // With false the helper keeps its rows, which lets a new manager load rows written by an
        // earlier one.
        if (database) {
            Field db = MTTDBHelper.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        reset(true);
    }

    @Test
    public void resolvesCachesPerNetworkTypeStoresAndRemoves() throws Exception {
        DnsManager dns = DnsManager.getInstance();
        assertEquals("127.0.0.1", dns.getIPAddress("localhost", 0).mIP);
        assertEquals("127.0.0.1", dns.findIp("localhost", 0));
        // The entry cached at 434 is stored under network type 0 only.
        assertNull(dns.findIp("localhost", 1));

        dns.applyDBOperations();
        await(() -> MTTDBHelper.getInstance().getRowCount("dnsnew") == 1);
        Cursor row = MTTDBHelper.getInstance().query("dnsnew", null);
        row.moveToFirst();
        // EXPIRES holds an absolute time in milliseconds, so the remaining life is found by
        // subtracting the clock; it must fall within the last minute below six hours.
        long ttl = row.getLong(row.getColumnIndexOrThrow("EXPIRES")) - ShadowSystem.currentTimeMillis();
        row.close();
        assertTrue(ttl > 6 * 3600000L - 60000 && ttl <= 6 * 3600000L);

        assertTrue(dns.removeDns("localhost", 0));
        assertNull(dns.findIp("localhost", 0));
        dns.applyDBOperations();
        await(() -> MTTDBHelper.getInstance().getRowCount("dnsnew") == 0);
    }

    @Test
    public void expiredRowsAreDroppedAtLoadAndAFullTableLosesItsOldestRows() throws Exception {
        DnsManager.getInstance();
        MTTDBHelper db = MTTDBHelper.getInstance();
        // An EXPIRES of 1 is long past and 0 never expires, as the next assertions show.
        db.execSQL("INSERT INTO dnsnew (HOSTNAME, IP, APN, EXPIRES) VALUES ('old.test', '127.0.0.2', 0, 1), "
                + "('new.test', '127.0.0.3', 0, " + (ShadowSystem.currentTimeMillis() + 60000) + "), ('ever.test', '127.0.0.4', 0, 0)");
        reset(false);
        DnsManager dns = DnsManager.getInstance();
        assertNull(dns.findIp("old.test", 0));
        assertEquals("127.0.0.3", dns.findIp("new.test", 0));
        assertEquals("127.0.0.4", dns.findIp("ever.test", 0));
        // Loading deletes the expired row from the table as well as skipping it.
        assertEquals(2, db.getRowCount("dnsnew"));

        // Adds h3 to h300, which is 298 rows, for 300 in all.
        db.execSQL("WITH RECURSIVE n(x) AS (SELECT 3 UNION ALL SELECT x + 1 FROM n WHERE x < 300) "
                + "INSERT INTO dnsnew (HOSTNAME, IP, APN, EXPIRES) SELECT 'h' || x || '.test', '127.0.0.5', 0, 0 FROM n");
        assertEquals(300, db.getRowCount("dnsnew"));
        dns.getIPAddress("localhost", 0);
        dns.applyDBOperations();
        // Storing localhost into the full table first deletes the 30 earliest-inserted rows
        // (new.test, ever.test and h3 to h30): 300 − 30 + 1 = 271.
        await(() -> db.getRowCount("dnsnew") == 271);
        assertEquals(0, db.query("dnsnew", "HOSTNAME = 'new.test' OR HOSTNAME = 'h30.test'").getCount());
        assertEquals(1, db.query("dnsnew", "HOSTNAME = 'h31.test'").getCount());
    }
}
