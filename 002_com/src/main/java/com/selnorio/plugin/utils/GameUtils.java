/*
 * Supplies device and channel data, a first-launch flag, and a background fetch of the game's
 * gender attribute. getSourceId merges the channel id bundled in assets with the history kept in
 * the "channel" preferences. getGameSex fetches JSON on its own thread and writes the result into
 * GameConfigs.GAME_SEX_ATTRIBUTE.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.json.JSONObject;

public class GameUtils {
    public static String getDeviceType() {
        return android.os.Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Uses "pps_test" when the assets file has no qudaoId, and returns "" if the file cannot be
     * read. If the stored value is "A" and the bundled id is "B", the first stored element
     * differs, so "B,A" is saved and returned. On the next call the first element is "B", so "B,A"
     * is returned unchanged.
     */
    public static String getSourceId(Context ctx) {
        try {
            InputStream in = ctx.getAssets().open("zConfig/pps_packetid.properties");
            Properties properties = new Properties();
            properties.load(in);
            String qudaoId = properties.getProperty("qudaoId", "pps_test");
            in.close();
            SharedPreferences preferences = ctx.getSharedPreferences("channel", Context.MODE_PRIVATE);
            String channelString = preferences.getString("channel_id", null);
            if (!TextUtils.isEmpty(channelString)) {
                String[] channelArray = channelString.split(",");
                if (!TextUtils.equals(qudaoId, channelArray[0])) {
                    qudaoId = qudaoId + "," + channelString;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("channel_id", qudaoId);
                    editor.commit();
                } else {
                    qudaoId = channelString;
                }
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("channel_id", qudaoId);
                editor.commit();
            }
            return qudaoId;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isFirstLaunchApp(Context mctx) {
        // The same string names both the preferences file and the key; it reads true until
        // setNotFirstLaunchApp stores false.
        SharedPreferences share = mctx.getSharedPreferences(GameConstants.KEY_FIRST_LAUNCH_APP, Context.MODE_PRIVATE);
        return share.getBoolean(GameConstants.KEY_FIRST_LAUNCH_APP, true);
    }

    public static void setNotFirstLaunchApp(Context mctx) {
        SharedPreferences share = mctx.getSharedPreferences(GameConstants.KEY_FIRST_LAUNCH_APP, Context.MODE_PRIVATE);
        share.edit().putBoolean(GameConstants.KEY_FIRST_LAUNCH_APP, false).commit();
    }

    public static void getGameSex(Context mctx, final String mUrl, final String params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request URL is mUrl with params appended as-is, for example
                    // GET_BASE_INFO followed by a game id.
                    URL url = new URL(mUrl + params);
                    HttpURLConnection con = (HttpURLConnection) url
                            .openConnection();
                    //连接设置
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(5 * 1000);

                    // Only HTTP 200 is parsed; any other code, a timeout or a parse error leaves
                    // the previous attribute value.
                    if (con.getResponseCode() == 200) {
                        //得到输入流
                        InputStream is = con.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String temp;
                        StringBuffer buffer = new StringBuffer();
                        while ((temp = reader.readLine()) != null) {
                            buffer.append(temp);
                        }
                        String jsonString = buffer.toString();
                        JSONObject json = new JSONObject(jsonString);
                        JSONObject json_data = json.getJSONObject("data");
                        if (json_data != null) {
                            // Written from the background thread into a static field with no
                            // synchronisation, so readers on other threads may see the old value
                            // for a while.
                            GameConfigs.GAME_SEX_ATTRIBUTE = Integer.valueOf(json_data.getString("game_sex_attribute"));
                        } else {
                            GameLog.log_i("data=null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
