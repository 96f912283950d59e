package com.tencent.smtt.core.util;

import com.tencent.smtt.core.inf.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each notification to the observers added for its type, in the order they were added. An
 * observer is added once per type; observers may add or remove observers while notified.
 */
public class NotificationDispatcher {
    private final HashMap<NotificationType, List<Observer>> mObservers = new HashMap<NotificationType, List<Observer>>();

    public synchronized void addObserver(NotificationType type, Observer observer) {
        List<Observer> observers = mObservers.get(type);
        if (observers == null) {
            observers = new ArrayList<Observer>();
            mObservers.put(type, observers);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(NotificationType type, Observer observer) {
        List<Observer> observers = mObservers.get(type);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public void notify(NotificationType type, Object obj) {
        List<Observer> observers;
        synchronized (this) {
            List<Observer> added = mObservers.get(type);
            if (added == null) {
                return;
            }
            observers = new ArrayList<Observer>(added);
        }
        for (Observer observer : observers) {
            observer.update(type, obj);
        }
    }
}
