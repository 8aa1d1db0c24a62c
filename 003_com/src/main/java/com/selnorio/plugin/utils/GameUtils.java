/*
 * Static helpers that report device model and OS release, work out a channel id, and keep a few
 * launch and resource flags plus a stored int. The channel id comes from a properties asset
 * combined with a comma-separated history in SharedPreferences. Each flag uses its own
 * SharedPreferences file whose name equals its key, and writes use commit(), so they finish before
 * the method returns.
 */
package com.selnorio.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GameUtils {
    /**
     * 获取设备型号
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本号
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取渠道ID
     */
    public static String getSourceId(Context context) {
        // A missing asset or a failed read returns "". The asset's qudaoId value is used, or the
        // given default when that key is absent.
        try {
            InputStream in = context.getAssets().open("zConfig/pps_packetid.properties");
            Properties properties = new Properties();
            properties.load(in);
            String channel = properties.getProperty("qudaoId", "pps_test");
            in.close();

            SharedPreferences sharedPreferences = context.getSharedPreferences("channel", Context.MODE_PRIVATE);
            String temp = sharedPreferences.getString("channel_id", null);

            // The stored history lists the newest channel first. When the asset's channel differs
            // from the first stored entry, it is put in front and saved; otherwise the stored list
            // is returned unchanged. For example, stored "a" with asset "b" gives and saves "b,a".
            // A later call with asset "b" returns "b,a" as it is. If the asset changes back to
            // "a", the result is "a,b,a", so repeated entries can build up.
            if (!TextUtils.isEmpty(temp)) {
                String[] channelList = temp.split(",");
                if (!TextUtils.equals(channel, channelList[0])) {
                    channel = channel + "," + temp;
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("channel_id", channel);
                    edit.commit();
                } else {
                    channel = temp;
                }
            } else {
                // On the first call there is no history yet, so the asset's channel alone becomes
                // the stored list.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("channel_id", channel);
                edit.commit();
            }

            return channel;

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFirstLaunchApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_FIRST_LAUNCH_APP, Activity.MODE_PRIVATE);
        // Reports true until setNotFirstLaunchApp has stored false.
        return sharedPreferences.getBoolean(GameConstants.KEY_FIRST_LAUNCH_APP, true);
    }

    public static void setNotFirstLaunchApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_FIRST_LAUNCH_APP, Activity.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(GameConstants.KEY_FIRST_LAUNCH_APP, false).commit();
    }

    public static void setPersonalityImageResourceFinish(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_GET_IMG_RESOURCE_FINISH, Activity.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(GameConstants.KEY_GET_IMG_RESOURCE_FINISH, true).commit();
    }

    public static boolean getPersonalityImageResourceFinish(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_GET_IMG_RESOURCE_FINISH, Activity.MODE_PRIVATE);
        // Reports false until setPersonalityImageResourceFinish has run; no method shown here
        // resets it.
        return sharedPreferences.getBoolean(GameConstants.KEY_GET_IMG_RESOURCE_FINISH, false);
    }

    public static void setCPVersionCode(Context context, int CPVersionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_CP_VERSION_CODE, Activity.MODE_PRIVATE);
        sharedPreferences.edit().putInt(GameConstants.KEY_CP_VERSION_CODE, CPVersionCode).commit();
    }

    public static int getCPVersionCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(GameConstants.KEY_CP_VERSION_CODE, Activity.MODE_PRIVATE);
        // Returns -1 when setCPVersionCode has never been called.
        return sharedPreferences.getInt(GameConstants.KEY_CP_VERSION_CODE, -1);
    }
}
