// Stand-in of the tracking SDK's settings (not the SDK): the app, the device, the tracking server,
// and a fresh id for each tracking session. Tracking is on while there is a server.
package jp.co.galterix.android;

import java.util.UUID;

public class TrackingTask {
    private final String appId;
    private final String uniqueId;
    private final String serverUrl;

    public TrackingTask(String appId, String uniqueId, String serverUrl) {
        this.appId = appId;
        this.uniqueId = uniqueId;
        this.serverUrl = serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String generateTrackId() {
        return UUID.randomUUID().toString();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isEnabled() {
        return serverUrl != null;
    }
}
