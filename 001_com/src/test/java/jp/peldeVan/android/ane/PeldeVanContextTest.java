/*
 * Drives the extension's context the way the runtime would, calling functions by name and checking
 * the calls recorded in AdManager.sent. Every function must return null. Each test compares the
 * whole recorded list in order, which pins down which argument counts record anything and what
 * each form passes on.
 */
package jp.peldeVan.android.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.ane.conversion.AdManagerHolder;
import jp.peldeVan.android.ane.conversion.LtvManagerHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeldeVanContextTest {
    private FREContext ctx;

    @Before
    public void runtimeCreatesTheContext() {
        AdManager.sent.clear();
        AdManagerHolder.releaseAdManager();
        LtvManagerHolder.ltvManager = null;
        ctx = new PeldeVanExtension().createContext("");
        ctx.setActivity(Robolectric.buildActivity(Activity.class).get());
    }

    private void call(String name, Object... values) {
        FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = new FREObject(values[i]);
        }
        assertNull(ctx.getFunctions().get(name).call(ctx, args));
    }

    @Test
    public void functionsSendConversionsAndLtvEventsOnce() {
        call("NoOpOne", "x");
        // A no-op call leaves the ad manager unset.
        assertNull(AdManagerHolder.adManager);
        call("SendConversion", "stag");
        call("AddLtvParam", "k", "v");
        call("SendLtvConversion", 7, "100");
        // Params added before a send go with that send only: 7 gets {k=v}, 8 gets {}.
        call("SendLtvConversion", 8);
        assertEquals("[sendConversion[stag], sendLtvConversion[7, 100, {k=v}], sendLtvConversion[8, {}]]",
                AdManager.sent.toString());
    }

    @Test
    public void argumentCountPicksTheForm() {
        // For each conversion function, one or two arguments record a call; zero or three record
        // nothing.
        for (String name : new String[] {"SendConversion", "SendConversionWithCAReward",
                "SendConversionForMobage", "SendConversionForMobageWithCAReward"}) {
            call(name);
            call(name, "s");
            call(name, "e", "s");
            call(name, "e", "s", "x");
        }
        // Wrong argument counts for the LTV functions record nothing, so the list holds just the
        // eight conversion calls.
        call("AddLtvParam", "k");
        call("SendLtvConversion");
        call("SendLtvConversion", 1, "2", "3");
        assertEquals("[sendConversion[s], sendConversion[e, s], sendConversionWithCAReward[s], sendConversionWithCAReward[e, s], "
                + "sendConversionForMobage[s], sendConversionForMobage[e, s], sendConversionForMobageWithCAReward[s], "
                + "sendConversionForMobageWithCAReward[e, s]]", AdManager.sent.toString());
    }
}
