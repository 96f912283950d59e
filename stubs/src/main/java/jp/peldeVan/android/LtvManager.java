// Stand-in of the conversion-tracking SDK's LTV events (not the SDK): it records each event it is
// asked to send, with the parameters added since they were last cleared, in AdManager.sent.
package jp.peldeVan.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public LtvManager(AdManager adManager) {
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void sendLtvConversion(int eventType) {
        AdManager.record("sendLtvConversion", eventType, params);
    }

    public void sendLtvConversion(int eventType, String price) {
        AdManager.record("sendLtvConversion", eventType, price, params);
    }

    public void clearParam() {
        params.clear();
    }
}
