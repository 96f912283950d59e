/*
 * Name-keyed registry that holds one observer per notification name, so a later addObserver under
 * the same name replaces the earlier observer. postNotification looks up the name and calls that
 * observer's calledNotification directly on the posting thread, passing the sender and the
 * varargs. clearObserver drops the map to null, addObserver rebuilds it lazily, and every other
 * method treats null as empty. defaultCenter lazily builds a shared center, but the public
 * constructor also allows separate ones.
 */
package jp.co.bellatix.utils;

import java.util.HashMap;

public class VGNotificationCenter {
	static private VGNotificationCenter instance = null;
	
	private HashMap<String, VGNotificationObserver> mNotificationObservers;
	
	static public VGNotificationCenter defaultCenter() {
		if (instance == null) {
			instance = new VGNotificationCenter();
		}
		return instance;
	}

	public interface VGNotificationObserver {
		void calledNotification(Object sender, Object... objects);
	}

	public VGNotificationCenter() {
		mNotificationObservers = new HashMap<String, VGNotificationObserver>();
	}
	

	public void addObserver(String name, VGNotificationObserver notification) {
		
		if (mNotificationObservers == null) {
			mNotificationObservers = new HashMap<String, VGNotificationObserver>();
		}

		// A name already present has its observer overwritten, and a null name is an ordinary key.
		mNotificationObservers.put(name, notification);
	}

	
	public void postNotification(Object obj, String name, Object... args) {
		
		if (mNotificationObservers != null && mNotificationObservers.size() > 0){
			if (isObserverWithName(name)) {
				// Runs synchronously, and the varargs reach the observer as one array.
				mNotificationObservers.get(name).calledNotification(obj, args);
			}
		}
	}
	
	public int countObservers(){
		
		return mNotificationObservers != null ? mNotificationObservers.size() : 0;
	}
	
	
	public void removeObserver(String name) {
		if (mNotificationObservers != null && mNotificationObservers.size() > 0){
			mNotificationObservers.remove(name);
		}
	}
	
	public void clearObserver() {
		if (mNotificationObservers != null) {
			mNotificationObservers.clear();
			// Once nulled, countObservers returns 0 and the next addObserver creates a fresh map.
			mNotificationObservers = null;
		}
	}
	
	public boolean isObserverWithName(String name) {
		return mNotificationObservers != null && mNotificationObservers.size() > 0
				? mNotificationObservers.containsKey(name) : false;
	}
	
	
	/**
	 * containsValue scans every entry with equals, so an observer stored under several names is
	 * found once any of them holds it.
	 */
	public boolean isObserverWithDelegate(VGNotificationObserver _notification) {
		return mNotificationObservers != null && mNotificationObservers.size() > 0
				? mNotificationObservers.containsValue(_notification) : false;
	}
}
