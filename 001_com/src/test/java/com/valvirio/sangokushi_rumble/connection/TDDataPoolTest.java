/*
 * Checks how TDDataPool merges server JSON into its data, the copy it forwards to the native
 * template engine, and the rules behind isNewUser, isTutorial and server time. USE_VGTEMPLATE_CPP
 * is switched on for each test so that merges reach VGTemplateEngineJNI, and the saved value is
 * put back afterwards.
 */
package com.valvirio.sangokushi_rumble.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.sgzlw.GlobalConfig;
import com.valvirio.sangokushi_rumble.WebViewActivity;

import host.NativeHost;

import java.util.HashMap;

import net.arnx.jsonic.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TDDataPoolTest {
    /**
     * The original flag, kept so tearDown can restore the shared static.
     */
    private final boolean cpp = GlobalConfig.USE_VGTEMPLATE_CPP;

    // The game's activity is on top, as on a device: the pool's timing log reads serverConf.json through it.
    @Before
    public void setUp() {
        Robolectric.buildActivity(WebViewActivity.class).create().start();
        GlobalConfig.USE_VGTEMPLATE_CPP = true;
    }

    @After
    public void tearDown() {
        GlobalConfig.USE_VGTEMPLATE_CPP = cpp;
        NativeHost.clear();
    }

    @Test
    public void mergedDataAnswersThePool() throws Exception {
        TDDataPool pool = TDDataPool.sharedInstance();
        long now = System.currentTimeMillis() / 1000;
        pool.mergeData("{\"pc\":{\"is_tutorial\":1,\"level\":3},\"current_time\":" + (now + 3600) + "}", TDDataPool.DATAPOOL_KEY);
        NativeHost.clear();
        // Only this second delta goes to the native side, wrapped under dp. The Java data merges
        // it key by key, so level becomes 4 and is_tutorial keeps its 1.
        pool.mergeData("{\"pc\":{\"level\":4},\"is_new_user\":1}", TDDataPool.DATAPOOL_KEY);

        assertEquals("[VGTemplateEngineJNI.mergeJsonData[{\"dp\":{\"pc\":{\"level\":4},\"is_new_user\":1}}]]", NativeHost.calls().toString());
        assertEquals(JSON.decode("{\"is_tutorial\":1,\"level\":4}"), pool.data().get("pc"));
        assertEquals(pool.data(), JSON.decode(pool.jsonFromData()));
        // isNewUser answers with the string "1", not a boolean.
        assertEquals("1", pool.isNewUser());
        assertTrue(pool.isTutorial());
        pool.updateOffsetTime();
        // The offset comes from current_time, which is one hour ahead; a second of slack covers
        // the clock ticking during the test.
        assertTrue(Math.abs(TDDataPool.serverTime() - now - 3600) <= 1);

        pool.setData((HashMap<String, Object>) JSON.decode("{\"CardData\":{\"7\":0}}"), TDDataPool.FIXEDDATA_KEY);
        // Fixed data reaches the engine under st.
        assertEquals("{\"st\":{\"CardData\":{\"7\":0}}}", new String(pool.jsonCharArray()[0]));
    }

    @Test
    public void tutorialAndNewUserRules() throws Exception {
        // A fresh pool has no data and an empty new-user value, and it counts as in the tutorial.
        TDDataPool pool = new TDDataPool();
        assertNull(pool.data());
        assertEquals("", pool.isNewUser());
        assertTrue(pool.isTutorial());
        // Finished at level 20: every gate (task 8, tower 13, union 15) passed.
        pool.mergeData("{\"pc\":{\"is_tutorial\":0,\"level\":20},\"tutorial\":{\"status_union\":1,\"status_task\":1,\"status_tower\":1}}",
                TDDataPool.DATAPOOL_KEY);
        assertFalse(pool.isTutorial());
        // At level 20 the union gate is reached, so an unfinished union status puts the player
        // back in the tutorial.
        pool.mergeData("{\"tutorial\":{\"status_union\":0}}", TDDataPool.DATAPOOL_KEY);
        assertTrue(pool.isTutorial());
        // Level 14 is below the union gate of 15, so the unfinished union status no longer counts.
        pool.mergeData("{\"pc\":{\"level\":14}}", TDDataPool.DATAPOOL_KEY);
        assertFalse(pool.isTutorial());
        // A key starting with # replaces pc wholly instead of merging into it, which drops level.
        pool.mergeData("{\"#pc\":{\"is_tutorial\":0}}", TDDataPool.DATAPOOL_KEY);
        assertEquals(JSON.decode("{\"is_tutorial\":0}"), pool.data().get("pc"));
        assertFalse(pool.isTutorial());
    }
}
