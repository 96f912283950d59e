// Stand-in of the conversion-tracking SDK (not the SDK): it records, in order, each conversion it is
// asked to send, and gives the page tracker the app's tracking settings.
package jp.peldeVan.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.galterix.android.TrackingTask;

public class AdManager {
    /** What the SDK was asked to send, in order. */
    public static final List<String> sent = new ArrayList<String>();
    /** The tracking server: a setting, pointed at this machine. */
    public static String serverUrl = "http://127.0.0.1";

    private final Activity activity;
    private final String uniqueId = UUID.randomUUID().toString();

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void sendConversion(String stag) {
        record("sendConversion", stag);
    }

    public void sendConversion(String editId, String stag) {
        record("sendConversion", editId, stag);
    }

    public void sendConversionWithCAReward(String stag) {
        record("sendConversionWithCAReward", stag);
    }

    public void sendConversionWithCAReward(String editId, String stag) {
        record("sendConversionWithCAReward", editId, stag);
    }

    public void sendConversionForMobage(String stag) {
        record("sendConversionForMobage", stag);
    }

    public void sendConversionForMobage(String editId, String stag) {
        record("sendConversionForMobage", editId, stag);
    }

    public void sendConversionForMobageWithCAReward(String stag) {
        record("sendConversionForMobageWithCAReward", stag);
    }

    public void sendConversionForMobageWithCAReward(String editId, String stag) {
        record("sendConversionForMobageWithCAReward", editId, stag);
    }

    /** The app's tracking settings. */
    public TrackingTask a() {
        return new TrackingTask(activity.getPackageName(), uniqueId, serverUrl);
    }

    static void record(String name, Object... args) {
        sent.add(name + Arrays.toString(args));
    }
}
