package jp.co.galterix.android.tracking;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the tracking requests of one tracking session to the server, in order, each with an HTTP
 * GET of the server URL followed by the request's path, on a thread of its own.
 */
final class TrackRequestTask {
    private final String serverUrl;

    private ExecutorService sender;

    TrackRequestTask(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Starts the task's thread. */
    void execute(Void... params) {
        sender = Executors.newSingleThreadExecutor();
    }

    /** Ends the task: requests not yet sent are dropped. */
    void cancel() {
        sender.shutdownNow();
    }

    void send(final String url) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                get(serverUrl + url);
            }
        });
    }

    private static void get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.w("PageTracker", "tracking failed: " + url, e);
        }
    }
}
