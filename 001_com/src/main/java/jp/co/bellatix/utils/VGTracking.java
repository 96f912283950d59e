/*
 * Profiles a section of code by wall time and heap use. start records a baseline; each check
 * measures milliseconds and the change in used heap (total minus free) since the previous point
 * and adds them to running totals; stop reports the totals. Each step formats a text block,
 * appends it to a buffer that check and toString return, and logs it under mTag through
 * printStackTrace when tracking and VGLog.VGD_DEBUG are both true. check and stop do nothing until
 * start has run, and mRuntime is only set there.
 */
package jp.co.bellatix.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VGTracking {
	private static VGTracking sInstance = null;

	private boolean mIsTracking;
	private String mTag = "VGTracking";
	private String mCurrentLogMessage = "not tracking";
	/**
	 * Seeded with "not tracking", so toString before any start returns that text.
	 */
	private StringBuffer mMessage = new StringBuffer(mCurrentLogMessage);
	private Runtime mRuntime = null;
	private long mUsedMemory = 0;
	private long mElapsedMemory = 0;
	private long mTotalElapsedMemory = 0;
	private long mCurrentTime = 0;
	private long mElapsedTime = 0;
	private long mTotalElapsedTime = 0;

	public static VGTracking sharedInstance() {
		if (sInstance == null) {
			sInstance = new VGTracking();
		}

		return sInstance;
	}

	public VGTracking() {}
	
	public VGTracking(String tag){
		this();
		mTag = tag;
	}

	public void start() {
		mIsTracking = true;
		// Clears the previous session, while stop leaves it so the finished report stays readable.
		mMessage.setLength(0);
		mRuntime = Runtime.getRuntime();
		mElapsedMemory = 0;
		mTotalElapsedMemory = 0;
		mCurrentTime = 0;
		mElapsedTime = 0;
		mTotalElapsedTime = 0;

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.JAPANESE);

		mUsedMemory = mRuntime.totalMemory() - mRuntime.freeMemory();
		mCurrentLogMessage =
				"tracking start" +
						"\nTime[now:" + sdf.format(date) +
						"]\nMemory[max:" + mRuntime.maxMemory() +
						", total:" + mRuntime.totalMemory() +
						", free:" + mRuntime.freeMemory() +
						", used:" + mUsedMemory + "]";

		// Taken from the same Date that was printed, so the first check's elapsed time counts from
		// the shown start time.
		mCurrentTime = date.getTime();
		printStackTrace();
		mMessage.append(mCurrentLogMessage + "\n\n");
	}

	public String check(String msg) {
		if (mIsTracking) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.JAPANESE);

			mElapsedTime = date.getTime() - mCurrentTime;
			mTotalElapsedTime += mElapsedTime;
			// The absolute value makes a heap shrink count as growth: used going from 10,000,000
			// to 9,000,000 gives 1,000,000, so totals add magnitudes, not net change.
			mElapsedMemory = Math.abs(mRuntime.totalMemory() - mRuntime.freeMemory() - mUsedMemory);
			mTotalElapsedMemory += mElapsedMemory;
			// Updated only after the difference, so the next check measures from here.
			mUsedMemory = mRuntime.totalMemory() - mRuntime.freeMemory();

			mCurrentLogMessage =
					msg +
							"\nTime[now:" + sdf.format(date) +
							", elapsed:" + mElapsedTime + "]" +
							"\nMemory[max:" + mRuntime.maxMemory() +
							", total:" + mRuntime.totalMemory() +
							", free:" + mRuntime.freeMemory() +
							", used:" + mUsedMemory +
							", elapsed:" + mElapsedMemory + "]";

			mCurrentTime = date.getTime();
			mMessage.append(mCurrentLogMessage + "\n\n");
			printStackTrace();
		}
		// Returns the whole accumulated buffer, even when not tracking.
		return mMessage.toString();
	}


	public void stop() {
		if (mIsTracking) {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.JAPANESE);
			// mTotalElapsedTime is only summed in check, so the span from the last check to stop
			// is excluded, and a session with no checks reports 0.
			mUsedMemory = mRuntime.totalMemory() - mRuntime.freeMemory();
			mCurrentLogMessage =
					"tracking end" +
							"\nTime[now:" + sdf.format(date) +
							", total elapsed:" + mTotalElapsedTime +
							"]\nMemory[max:" + mRuntime.maxMemory() +
							", total:" + mRuntime.totalMemory() +
							", free:" + mRuntime.freeMemory() +
							", used:" + mUsedMemory +
							", total elapsed:" + mTotalElapsedMemory + "]";
			mMessage.append(mCurrentLogMessage);
			printStackTrace();
		}
		// These resets run even when not tracking, but the buffer is kept.
		mCurrentLogMessage = "not tracking";
		mIsTracking = false;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public long getUsedMemory() {
		return mUsedMemory;
	}

	public long getElapsedMemory() {
		return mElapsedMemory;
	}

	/**
	 * Also moves the checkpoint, so the next check's elapsed time counts from this call.
	 */
	public long getNowTime() {
		return mCurrentTime = new Date().getTime();
	}

	public long getElapsedTime() {
		return mElapsedTime;
	}

	public boolean isTracking() {
		return mIsTracking;
	}

	@Override
	public String toString() {
		return mMessage.toString();
	}


	public String printStackTrace() {
		if (mIsTracking && VGLog.VGD_DEBUG) {
			// Formatted with VGLog's helper, so these lines share its [Class#method:line] prefix.
			StackTraceElement element = Thread.currentThread().getStackTrace()[4];
			Log.d(mTag, VGLog.getMetaInfo(element) + " " + mCurrentLogMessage);
		}
		return mCurrentLogMessage;
	}
	

}
