/*
 * One eagerly built instance keeps observers in registration order; notifyObservers passes a key
 * and a value of any type to each of them.
 */
package com.oblania.advertShareApp.util;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process notices: notifyObservers calls every registered observer at once, on the caller's
 * thread.
 */
public class NoticeObserver {
    private static final NoticeObserver instance = new NoticeObserver();
    private final List<Observer> observers = new ArrayList<>();

    public static NoticeObserver getInstance() {
        return instance;
    }

    /**
     * Adding the same observer twice makes it get each notice twice; removeObserver drops one
     * entry per call.
     */
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public <T> void notifyObservers(String key, T t) {
        // Observers must not add or remove observers inside update, since the list is iterated
        // directly and ArrayList's iterator throws on such a change.
        for (Observer observer : observers) {
            observer.update(key, t);
        }
    }

    public interface Observer {
        <T> void update(String key, T t);
    }
}
