/*
 * Thin wrappers that send messages to android.util.Log at debug, info, error and warning levels
 * under the fixed tag "GAMELOG".
 */
package com.selnorio.plugin.utils;

import android.util.Log;

public class GameLog {

    private final static String TAG = "GAMELOG";

    public static void log_d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log_i(String msg) {
        Log.i(TAG, msg);
    }

    public static void log_e(String msg) {
        Log.e(TAG, msg);
    }

    public static void log_w(String msg) {
        Log.w(TAG, msg);
    }

}
