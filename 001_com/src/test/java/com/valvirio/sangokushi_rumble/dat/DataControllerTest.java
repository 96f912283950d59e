/*
 * Checks DataController's lookups after setup reads master data from the cache folder, which setUp
 * fills by unzipping the shipped resources. Lookups by ID or name return maps or JSON, and the
 * level tables answer experience and level-up gains. FixedDataFunction wraps a name-and-index
 * lookup and keeps the rows it found. The shared TDDataPool also holds the data, so a test can
 * replace a table with setData and see the lookups follow.
 */
package com.valvirio.sangokushi_rumble.dat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvirio.sangokushi_rumble.GameHost;
import com.valvirio.sangokushi_rumble.WebViewActivity;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.systemview.FixedDataFunction;

import host.NativeHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Master data: the shipped resources.zip unzipped into the cache folder as the resource check does, then set up. */
@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {
    /**
     * The shared controller, so the setup done in setUp is what each test reads.
     */
    private final DataController data = DataController.sharedController();

    @Before
    public void setUp() throws Exception {
        NativeHost.clear();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).create().start().get();
        GameHost.device(activity);
        GameHost.resourcesInCache(activity);
        data.setup(activity);
    }

    @After
    public void tearDown() {
        NativeHost.clear();
    }

    private static ArrayList<Object> args(Object... args) {
        // evalWithParam takes an ArrayList, so the arguments are copied into one.
        return new ArrayList<Object>(Arrays.asList(args));
    }

    @Test
    public void lookupsAnswerFromTheCachedData() {
        assertTrue(data.getJsonFromHtmlDataFromID(2040).contains("\"html_file_name\":\"option.html\""));
        assertEquals("関羽", data.getCardFromID(2).get("close_name"));
        assertEquals("仁徳 Lv1", data.getSpecialSkillFromID(1).get("name"));
        FixedDataFunction cards = new FixedDataFunction(index -> data.getfixedDataJsonFromName("CardData", index));
        // The first argument, a Long here, is turned into the index that the wrapped lookup
        // receives.
        assertEquals("劉備", ((Map<?, ?>) cards.evalWithParam(args(1L))).get("close_name"));
        assertEquals(10, data.getPlayerTotalNeedExpFromLevel(2));
        // Going from level 1 to level 3 adds 4 AP, 4 deck cost and 1 item.
        assertEquals(4, data.getPlayerLevelUpAddAP(1, 3));
        assertEquals(4, data.getPlayerLevelUpAddDeckCost(1, 3));
        assertEquals(1, data.getPlayerLevelUpAddItemCount(1, 3));
        assertEquals("まだ開放されていません。", ((Map<?, ?>) TDDataPool.sharedInstance().getAll().get("df")).get("ERR_NOT_OPEN"));
    }

    @Test
    public void missingEntriesAndRowRules() {
        // An unknown ID gives an empty file name, while other misses give null and the tuning
        // lookup gives 0.
        assertEquals("", data.getHtmlFileNameFromID(1));
        assertEquals("2040", String.valueOf(data.getHtmlDataFromHtmlName("option.html").get("ID")));
        assertNull(data.getHtmlDataFromHtmlName("nope.html"));
        assertNull(data.getCardFromID(3));
        assertNull(data.getfixedDataJsonFromName("CardData", ""));
        assertNull(data.getfixedDataJsonFromName(null, "1"));
        assertEquals(0, data.getTuningParameterFromID(1));
        assertEquals(0, data.getPlayerLevelUpAddItemCount(3, 1));
        // The AP gain is a signed difference, so going down from 3 to 1 gives -4, while the item
        // count stays at 0.
        assertEquals(-4, data.getPlayerLevelUpAddAP(3, 1));

        // The template function keeps what it read, and asks again for what it did not find.
        List<String> asked = new ArrayList<String>();
        FixedDataFunction cards = new FixedDataFunction(index -> {
            asked.add(index);
            return data.getfixedDataJsonFromName("CardData", index);
        });
        for (Object index : new Object[] {2L, "2", 9L, 9L}) {
            cards.evalWithParam(args(index));
        }
        // 2L and "2" share one kept row, while 9 finds nothing and is asked for again each time.
        assertEquals("[2, 9, 9]", asked.toString());
        // With no argument there is nothing to look up, and the result is null.
        assertNull(cards.evalWithParam(args()));

        // Levels above 500 read row 500; an ID may be a numeric string.
        TDDataPool.sharedInstance().setData((HashMap<String, Object>) JSON.decode(
                "{\"ExpData\":{\"a\":{\"ID\":\"500\",\"exp\":900,\"ap\":90,\"cost\":60,\"reward_type\":[1]}}}"), TDDataPool.FIXEDDATA_KEY);
        // Level 650 reads row 500, whose ID is the string "500", so the total experience is 900.
        assertEquals(900, data.getPlayerTotalNeedExpFromLevel(650));
        assertEquals(2, data.getPlayerLevelUpAddItemCount(500, 502));
    }
}
