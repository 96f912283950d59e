/*
 * Passes connection results from producer threads to waiting readers. A reader registers with
 * addReader and blocks in waitForResult on a fair semaphore that starts with zero permits. It then
 * takes the oldest result with readAndDetach, or leaves with justDetach. Writers append a
 * SocketBundle and release one permit. needToWrite tells them whether registered readers still
 * outnumber pending results.
 */
package com.tencent.smtt.net.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

class ResultForwardTunnel {

    private Semaphore mSema = new Semaphore(0, true);
    private List<SocketBundle> mResults = new ArrayList<SocketBundle>();
    private int mReaders = 0;
    private int mResultNum = 0;

    public void waitForResult() {
        try {
            // An interrupt is only printed, so the method can return without a permit, and a
            // following readAndDetach may find the list empty.
            mSema.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void writeOnSccess(SocketBundle conn) {
        mResults.add(conn);
        mResultNum++;
        mSema.release();
    }

    public synchronized void writeOnFailure(SocketBundle obj) {
        mResults.add(obj);
        mResultNum++;
        mSema.release();
    }

    public synchronized SocketBundle readAndDetach() {
        // On an empty list this returns null and leaves the reader count unchanged.
        if (mResults.size() != 0) {
            mReaders--;
            mResultNum--;
            return mResults.remove(0);
        }
        return null;
    }

    public synchronized void justDetach() {
        mReaders--;
    }

    public synchronized void addReader() {
        mReaders++;
    }

    public synchronized boolean needToWrite() {
        // With 2 readers and 1 pending result this gives true; with 2 readers and 2 results it
        // gives false.
        if (mReaders > 0 && mReaders > mResultNum) {
            return true;
        }
        return false;
    }

    public synchronized boolean stillHasReaders() {
        if (mReaders > 0) {
            return true;
        }
        return false;
    }

    public static boolean isFailure(SocketBundle obj) {
        return obj.hasError();
    }
}
