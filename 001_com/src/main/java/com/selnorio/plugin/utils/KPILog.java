/*
 * Writes begin and end debug lines for timed stages such as plugin check, download and loading.
 * DEBUG is read from Log.isLoggable once, when the class loads, so changing the log level later
 * has no effect.
 */
package com.selnorio.plugin.utils;

import android.util.Log;

public class KPILog {

    private static final String TAG = "IQIYIGAMESDK";
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    public static final String CHECK_PLUGIN_TIME = "检测新插件";
    public static final String PLUGIN_DOWNLOAD_TIME = "插件下载时长";
    public static final String PLUGIN_LOADING_TIME = "插件加载时长";

    public static void beginLog(String item) {
        if (DEBUG) {
            Log.d(TAG, item);
        }
    }

    public static void endLog(String item) {
        if (DEBUG) {
            Log.d(TAG, item + "完毕");
        }
    }

}
