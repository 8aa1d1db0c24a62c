/*
 * Keeps a process-wide registry of Notify callbacks, at most one per implementing class, and calls
 * callOn on each of them when notifyListener runs. addNotify ignores null and any later object of
 * a class that is already registered, keeping the first. removeNotify clears every entry, and
 * callOff is never called here.
 */
package com.selnorio.plugin.utils;

import java.util.HashMap;
import java.util.Map;

public class NotificationManager {

    private static NotificationManager notificationManager = null;

    public static NotificationManager getInstance() {
        if (notificationManager == null) {
            notificationManager = new NotificationManager();
        }
        return notificationManager;
    }

    private Map<String, Notify> notifyMap = new HashMap<String, Notify>();

    public void notifyListener() {
        if (notifyMap.size() > 0) {
            for (String key : notifyMap.keySet()) {
                notifyMap.get(key).callOn();
            }
        }
    }

    public void addNotify(Notify notify) {
        if (notify == null) {
            return;
        }
        String key = notify.getClass().getName();
        if (notifyMap.containsKey(key)) {
            return;
        }
        notifyMap.put(key, notify);
    }

    public void removeNotify() {
        if (notifyMap == null) {
            return;
        }
        notifyMap.clear();
    }

    public interface Notify {
        public void callOn();

        public void callOff();
    }
}
