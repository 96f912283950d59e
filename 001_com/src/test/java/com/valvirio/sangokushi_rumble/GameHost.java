package com.valvirio.sangokushi_rumble;

import static host.Await.await;

import android.os.AsyncTask;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;

import host.GameServer;
import host.NativeHost;

import java.util.concurrent.ThreadPoolExecutor;

/** What the game's tests share of the device and the native host. */
public class GameHost {
    /**
     * After a test against the server stand-in: the game's connections end first (a report's reply
     * is still being merged into the pool when the server has got its request), then the server
     * stops and the native calls and the pool are forgotten.
     */
    public static void tearDown(GameServer server) throws InterruptedException {
        await(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        server.stop();
        NativeHost.clear();
        TDDataPool.sharedInstance().reset();
    }
}
