/*
 * Static helpers for the device model, the OS release string, UTF-8 URL encoding, and a channel
 * id. The channel id is read from an asset properties file and merged with a value kept in shared
 * preferences.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

public class GameUtils {
    public static String getDeviceType() {
        return android.os.Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String stringToEncode(String str) {
        try {
            // A null input throws NullPointerException; spaces become plus signs.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Returns the input unencoded only if UTF-8 is unsupported, which Android's required
            // charsets rule out.
            return str;
        }
    }

    public static String getSourceId(Context ctx) {
        try {
            InputStream in = ctx.getAssets().open("zConfig/pps_packetid.properties");
            Properties properties = new Properties();
            properties.load(in);
            // Uses the built-in default when the key is absent from the properties file.
            String qudaoId = properties.getProperty("qudaoId", "pps_test");
            in.close();
            SharedPreferences preferences = ctx.getSharedPreferences("channel", Context.MODE_PRIVATE);
            String channelString = preferences.getString("channel_id", null);
            if (!TextUtils.isEmpty(channelString)) {
                String[] channelArray = channelString.split(",");
                // Compares only the first comma-separated entry. Example: asset id A with stored
                // "B,C" stores and returns "A,B,C"; stored "A,B" is returned unchanged.
                if (!TextUtils.equals(qudaoId, channelArray[0])) {
                    qudaoId = qudaoId + "," + channelString;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("channel_id", qudaoId);
                    // commit writes synchronously on the calling thread.
                    editor.commit();
                } else {
                    qudaoId = channelString;
                }
            } else {
                // Nothing stored yet, so the asset id alone is saved and returned.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("channel_id", qudaoId);
                editor.commit();
            }
            return qudaoId;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset or a read failure yields an empty string.
            return "";
        }
    }
}
