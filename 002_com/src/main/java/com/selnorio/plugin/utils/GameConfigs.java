/*
 * Holds the process-wide static settings that the plugin code reads: game id, plugin file name and
 * game metadata, most of which are mutable and start empty. It also holds the fixed VERSION that
 * names the plugin directory and is checked against the stored plugin data. Alongside these are
 * error strings chosen by country, a device-id lookup that falls back from IMEI to a hashed MAC
 * address, an MD5-to-hex helper and a query-string builder.
 */
package com.selnorio.plugin.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class GameConfigs {

    /**
     * Starts empty; plugin paths concatenate PLUGIN_FILE_NAME, so with an empty name the APK path
     * would end in "/.apk".
     */
    public static String GAMEID = "";

    public static String PLUGIN_FILE_NAME = "";
    /**
     * Part of the plugin directory path and saved next to the plugin MD5, so changing it moves the
     * directory and makes handleDownload recopy.
     */
    public static final String VERSION = "6.12.0";

    //platform
    public static String QIPU_ID = "";
    public static String GAME_NAME = "";
    public static String GAME_TYPE = "";
    public static String OP_WAY = "";
    public static final String GAME = "game";

    /**
     * Default 3 until GameUtils.getGameSex overwrites it from a server response.
     */
    public static int GAME_SEX_ATTRIBUTE = 3;    //表明游戏性别属性

    public static final String GET_BASE_INFO = "http://api.example/sdk/android/GameInfo/info?game_id=";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setSoLastModifiedTime(Context cxt, String soName, long lastModifiedTime) {
        SharedPreferences sp = cxt.getSharedPreferences("dynamic_load_configs",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putLong(soName, lastModifiedTime).apply();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static long getSoLastModifiedTime(Context cxt, String soName) {
        SharedPreferences sp = cxt.getSharedPreferences("dynamic_load_configs",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sp.getLong(soName, 0L);
    }

    public static String getSpaceErrorString() {
        // Taiwan gets the Traditional-script wording; every other country gets the Simplified one.
        if (GamePlatformConstans.defaultCountry == GamePlatformConstans.Country.Taiwan) {
            return "SD卡存儲空間不足";
        }
        return "SD卡存储空间不足";
    }

    public static String getUnPermissionString() {
        if (GamePlatformConstans.defaultCountry == GamePlatformConstans.Country.Taiwan) {
            return "取消了授權";
        }
        return "取消了授权";
    }

    public static String getPluginApkPath(Context ctx) {
        String pluginPath = GamePluginManager.getPluginPath(ctx);
        return pluginPath + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk";
    }

    public static String getSdkVersion() {
        // Falls back to VERSION until BasePlatform sets SDKVERSION from the plugin APK's version
        // name.
        if (TextUtils.isEmpty(GamePlatformConstans.SDKVERSION)) {
            return VERSION;
        }
        return GamePlatformConstans.SDKVERSION;
    }

    public static String getPluginVersion() {
        return VERSION;
    }

    public static String getQiYiID(Context mctx) {

        // Prefers the IMEI, then the MD5 of the MAC address, and returns "" when neither is
        // available.
        if (!TextUtils.isEmpty(getPhoneImei(mctx))) {
            return getPhoneImei(mctx);
        } else if (!TextUtils.isEmpty((getMD5MacAdress(mctx)))) {
            return getMD5MacAdress(mctx);
        } else {
            return "";
        }
    }

    public static String getPhoneImei(Context mctx) {
        TelephonyManager telephonyManager = (TelephonyManager) mctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static String getMD5MacAdress(Context mctx) {
        WifiManager wifiManager = (WifiManager) mctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String addmac = wifiInfo.getMacAddress();
        // A MAC "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" before hashing; a null MAC gives ""
        // instead of a hash.
        if (addmac != null) {
            addmac = addmac.replace(":", "");
            addmac = addmac.toUpperCase();
        } else {
            return "";
        }

        return stringToMd5(addmac);
    }

    public static String stringToMd5(String string) {

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking maps the signed byte to 0..255, and values up to 0x0F get a leading
                // zero, so byte 0x0A gives "0a" and the digest becomes 32 lowercase hex
                // characters.
                int temp = 0xFF & messageDigest[i];
                String hex = Integer.toHexString(temp);
                if (temp <= 0x0F) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Entries with null values are skipped. For url "/p" and params {a=1, b="x y"}, the result is
     * "/p?a=1&b=x+y", with pairs in map iteration order and spaces encoded as "+". If url already
     * contains "?", the pairs are appended after "&" instead. A null or empty map, or one whose
     * values are all null, returns url unchanged.
     */
    public static String getUrlWithParams(String url, Map<String, String> param) {
        String paramsEncoding = "UTF-8";
        StringBuilder encodedParams = new StringBuilder();
        if (param != null && param.size() > 0) {
            try {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    if (entry.getValue() == null)
                        continue;
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    encodedParams.append('&');
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
            if (encodedParams.length() > 0) {
                // The substring drops the trailing '&' left by the loop.
                url += url.indexOf("?") == -1 ? "?" + encodedParams.substring(0, encodedParams.length() - 1) : "&"
                        + encodedParams.substring(0, encodedParams.length() - 1);
            }
        }
        return url;
    }

    public static boolean showMsgTips = true;
    public static boolean isDoLoginAction = false;
}
