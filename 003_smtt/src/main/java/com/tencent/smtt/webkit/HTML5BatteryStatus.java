/*
 * Tracks the device battery on behalf of a native object and reports changes to it. The
 * constructor registers a receiver for battery-changed broadcasts on the context held by
 * ContextHolder. Each broadcast refreshes the cached status, level, scale and presence fields,
 * then posts a task through WebViewCore.handlerPost that calls the native change hooks. The first
 * broadcast reports both charging and level unconditionally; later ones report only values that
 * differ from the last reported ones. The getters derive the level fraction and the charging times
 * from the cached fields, and deInit zeroes the native handle and unregisters the receiver.
 */
package com.tencent.smtt.webkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class HTML5BatteryStatus {
	
	private static String LOG_TAG = "HTML5BatteryStatus";                         
	/**
	 * Handle supplied by native code at construction; deInit sets it back to 0.
	 */
	private int m_native_object = 0;
	
	//for notify condition. 
	private boolean first_notify = true;
	
	private int m_old_status = 0;
	private int m_status = 0;
	
	private boolean m_old_charging = false;
	private boolean m_charging = false;
	
	private int m_old_level = 0;
	private int m_level = 0;
	
	private int m_old_scale = 0;
	private int m_scale = 0;
	
	// just for 平板没依赖于电池的电池信息设备
	private boolean m_battery_present = true;
		
    public HTML5BatteryStatus(int native_object) {
		
    	m_native_object = native_object;
    	
    	// With no context no receiver is registered, so every field keeps its default and level()
    	// reports 1 because the scale stays 0.
    	m_context = ContextHolder.getInstance().getContext();
    	if (m_context != null) {
    		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver soon gets the current
    		// state after registering, and that first delivery takes the unchecked notify path.
    		m_context.registerReceiver(m_battery_info_receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	}
		
	}
	public void deInit() {

		m_native_object = 0;
		
		if (m_context != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, such as on a second deInit; it is caught so deInit can be repeated.
			try {
				m_context.unregisterReceiver(m_battery_info_receiver);
			} catch (IllegalArgumentException e){
				e.printStackTrace();
			}
			Log.d(LOG_TAG, "battery info receiver unregistered");
		}
    }
	
	public int getNativeObject(){
 		return m_native_object;
 	}
	
	public boolean charging() {

		return m_charging;
	}
    public double level(){

    	// Fraction between 0 and 1; for example level 45 of scale 100 gives 0.45, while a zero
    	// scale (no broadcast received) gives 1.
    	return m_scale  == 0 ? 1 : (double)m_level / (double)m_scale;
    }

    public double chargingTime(){
        // Infinity while not full and a battery is present; level 100 of scale 100, or no battery,
        // gives 0.0.
        return (m_level < m_scale && m_battery_present) ? Double.POSITIVE_INFINITY : 0.0d;
    }
    public double dischargingTime() {
    	return Double.POSITIVE_INFINITY;
    }
	
    private Context m_context;
	private BroadcastReceiver m_battery_info_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

				updateBatteryInfo(intent);
				
				if (first_notify != true) {
					WebViewCore.handlerPost(new Runnable() {
						@Override
						public void run() {				
							notifyBatteryStatusChange();
						}
					});
				}
				else {
					// first status: notify everything without comparing to old values
					WebViewCore.handlerPost(new Runnable() {
						@Override
						public void run() {
							notifyBatteryStatusChangeNocheck();
						}
					});
					
					// Cleared on the broadcast thread right after posting, so every later
					// broadcast takes the comparing path above.
					first_notify = false;
				}
				
			}
		}
	};  
    private void updateBatteryInfo(Intent battery_change_intent) {
		
		// The old charging and level values are the last ones reported to native code; the
		// notify methods record them, so notifyBatteryStatusChange compares against what was
		// reported even when several broadcasts arrive before it runs.
		m_old_status = m_status;
		// A missing status extra reads as 0, which is not BATTERY_STATUS_CHARGING, so charging
		// becomes false; a FULL status also reports not charging.
		m_status = battery_change_intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		
		m_charging = (m_status == BatteryManager.BATTERY_STATUS_CHARGING);
				
		m_level = battery_change_intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		
		m_old_scale = m_scale;
		// A missing scale extra defaults to 100, so a level of 60 still maps to 0.6.
		m_scale = battery_change_intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		
		m_battery_present = battery_change_intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
		
	}

    /**
     * Runs on the WebViewCore handler and calls native code only for values that differ from the
     * last reported pair.
     */
    private void notifyBatteryStatusChange() {
    	
    	//charging change
    	if (m_charging != m_old_charging) {
    		nativeChargingChange();
    	}
    	
    	// level change
    	if (m_level != m_old_level) {
    		nativeLevelChange();
    	}
    	// Recorded after the native calls so the next comparison is against what native code was
    	// last told.
    	m_old_charging = m_charging;
    	m_old_level = m_level;
    	
    }

    /**
     * Used for the first broadcast, when native code has received no values yet, so both hooks
     * fire regardless of the old fields.
     */
    private void notifyBatteryStatusChangeNocheck() {
    	
    	nativeChargingChange();
    	nativeLevelChange();
    	m_old_charging = m_charging;
    	m_old_level = m_level;
    	
    }
	
	private native void nativeChargingChange();
	private native void nativeLevelChange();
	private native void nativeDischargingtimeChange();
	private native void nativeChargingtimeChange();
	
}
