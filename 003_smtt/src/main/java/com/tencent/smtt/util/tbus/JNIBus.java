/*
 * Routes messages by string key to registered observers: post looks up the observer stored for a
 * key and calls its notify with the bus, key and payload, and ignores keys with no observer. on
 * replaces a key's observer, onUI and onJS store it inside a thread-switching wrapper, and un
 * drops the key. addObserver and removeObserver let several observers share one key through a
 * JNIBusBroadcastObserver kept in the same map slot.
 */
package com.tencent.smtt.util.tbus;

import java.util.HashMap;
import java.util.Map;

/**
 * native和javascript之间传递数据的消息总线：按msg注册JNIObserver，
 * post时把数据分发给msg对应的observer。
 */
public class JNIBus {
	private static JNIBus instance;
    private Map<String, JNIObserver> observers = new HashMap<String, JNIObserver>();

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static JNIBus getInstance(){
		if (instance != null) {
			return instance;
		}
		
		instance = new JNIBus();
		return instance;
	}

	public void post(String msg, Object obj){
	    // 通知msg对应的observer，没有注册则忽略
        JNIObserver observer = observers.get(msg);
	    
	    if (observer != null) {
	        observer.notify(this, msg, obj);
	    }
	}
	
	public void on(String msg, JNIObserver observer){
	    // 注册msg对应的observer，会替换已有的observer，不做线程切换
        observers.put(msg, observer);
	}
	
	public void onUI(String msg, JNIObserver observer) {
	    // observer在UI线程中被通知
	    on(msg, new JNIUIThreadObserver(observer));
	}
	
	public void onJS(String msg, JNIObserver observer) {
	    // observer在JS线程中被通知
        on(msg, new JNIJSThreadObserver(observer));
    }
       
	public void un(String msg){
	    // 将msg关联的observer从observers中释放
        observers.remove(msg);
	}

	// on函数对每个msg只保留一个Observer，以下两个函数支持对同一msg添加多个Observer
    public void addObserver(String msg, JNIObserver observer){
        // The first observer for a key is stored as it is; adding a second one puts the existing
        // observer and the new one into a broadcast observer.
        JNIObserver observerWrapper = observers.get(msg);
        if(observerWrapper == null){
            observers.put(msg, observer);
        }else{
            JNIBusBroadcastObserver broadcastObserver;
            
            if(observerWrapper instanceof JNIBusBroadcastObserver){
                broadcastObserver = (JNIBusBroadcastObserver)observerWrapper;
            }else{
                broadcastObserver = new JNIBusBroadcastObserver(observerWrapper);
            }
            broadcastObserver.append(observer);
            // An existing broadcast observer was changed in place, so the map is rewritten only
            // when one was just created.
            if(!observerWrapper.equals(broadcastObserver)){
                observers.put(msg, broadcastObserver);
            }
        }
    }
    public void removeObserver(String msg, JNIObserver observer){
        JNIObserver observerWrapper = observers.get(msg);
        if(observerWrapper != null){
            JNIBusBroadcastObserver broadcastObserver = null;
            if(observerWrapper instanceof JNIBusBroadcastObserver){
                broadcastObserver = (JNIBusBroadcastObserver)observerWrapper;
            }

            // A single stored observer is removed only if it equals the given one; with a
            // broadcast observer, the key stays mapped to it after the removal.
            if(broadcastObserver != null){
                broadcastObserver.remove(observer);
            }else{
                if(observerWrapper.equals(observer)){
                    observers.remove(msg);
                }
            }
        }
    }
}
