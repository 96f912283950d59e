/*
 * Nothing is asserted: each step is printed with an [example] prefix so the run can be read line
 * by line. The extension is loaded by class name, and its functions are fetched from the context
 * and called with wrapped arguments. The calls cover each argument form, including forms that
 * record nothing. Shared static state links the two halves: the conversion calls leave an ad
 * manager in AdManagerHolder, and the tracker is built from it. The tracking half must therefore
 * run after those calls.
 */
package jp.peldeVan.android.ane;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.galterix.android.tracking.PageTracker;
import jp.co.galterix.android.tracking.PageTrackerTest;
import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.ane.conversion.AdManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example of the AIR extension and page tracking: this plays the AIR
 * runtime. It loads the extension, creates its context, calls each function by name and prints
 * what the conversion SDK's stand-in recorded; then it tracks two pages against a loopback
 * tracking server and prints what the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class AirExtensionExample {

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume before the context gets it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREExtension extension = (FREExtension) Class.forName("jp.peldeVan.android.ane.PeldeVanExtension")
                .getDeclaredConstructor().newInstance();
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        Map<String, FREFunction> functions = context.getFunctions();
        // The keys are sorted so the printed list does not depend on map order.
        say("functions: " + new TreeSet<String>(functions.keySet()));

        call(context, "SendConversion", "stag");
        call(context, "SendConversionWithCAReward", "edit", "stag");
        call(context, "SendConversionForMobage", "stag");
        call(context, "SendConversionForMobageWithCAReward", "edit", "stag");
        // With no argument this function records nothing, so it only shows the returned value.
        call(context, "SendConversion");
        call(context, "AddLtvParam", "item", "sword");
        call(context, "SendLtvConversion", 3, "120");
        // The param added above went with the previous send, so this send carries none.
        call(context, "SendLtvConversion", 4);
        call(context, "NoOpOne");
        call(context, "NoOpTwo");
        for (String sent : AdManager.sent) {
            say("SDK sent " + sent);
        }

        BlockingQueue<String> got = new LinkedBlockingQueue<String>();
        HttpServer server = PageTrackerTest.trackingServer(got);
        // Set before the tracker is built so its requests reach the loopback server's chosen port.
        AdManager.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        PageTracker tracker = new PageTracker(AdManagerHolder.adManager.a());
        tracker.start();
        tracker.track("top");
        tracker.track("quest");
        // One request is expected per tracked page; a poll that times out prints null.
        for (int i = 0; i < 2; i++) {
            say("tracking server got " + got.poll(10, TimeUnit.SECONDS));
        }
        tracker.stop();
        server.stop(0);
    }

    private static void call(FREContext context, String name, Object... values) {
        FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = new FREObject(values[i]);
        }
        // Each function is looked up on every call; an unknown name would throw a
        // NullPointerException here.
        say("call " + name + java.util.Arrays.toString(values) + " -> " + context.getFunctions().get(name).call(context, args));
    }

    private static void say(String line) {
        System.out.println("[example] " + line);
    }
}
