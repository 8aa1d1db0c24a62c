/*
 * Stand-in for the maker's Taiwan plugin polling service (com.gamesdk.tw.polling.SDKService, inside the plugin APK
 * com.ppsgame.sdk). Not rebuilt: it keeps the actions it was started with (19: the plugin was updated) and stops.
 */
package com.gamesdk.tw.polling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class SDKService extends Service {

    public static final List<Integer> actions = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        actions.add(intent.getIntExtra("action", 0));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
