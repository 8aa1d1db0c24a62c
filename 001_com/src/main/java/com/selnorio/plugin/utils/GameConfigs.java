/*
 * Holds process-wide game settings in mutable static fields and builds strings from them: the
 * plugin update URL, short UI messages in Traditional or Simplified Chinese chosen by the
 * platform's default country, a device identifier, an MD5 hex digest, and URLs with encoded query
 * parameters. The static fields are assigned by callers, such as the example game and the test
 * device setup, and read later, so their values depend on what ran before. The device identifier
 * comes from the IMEI when present, otherwise from the MD5 of the Wi-Fi MAC address.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class GameConfigs {

    public static String GAMEID = "";

    /**
     * Base name of the plugin file without ".apk"; the test device appends ".apk" to it to find
     * the installed plugin, and an empty value makes the example game fall back to its default
     * name.
     */
    public static String PLUGIN_FILE_NAME = "";

    //platform
    public static String QIPU_ID = "";
    public static String GAME_NAME = "";
    public static String GAME_TYPE = "";
    public static String OP_MODEL = "";

    private static final String UPDATE_URL = "https://gameapi.example/sdk/android/plugin/update";

    /**
     * Parameters are appended unencoded in a fixed order; for example ("1001", "6.3.0", "1") gives
     * UPDATE_URL + "?game_id=1001&sdk_version=6.3.0&apk_version=1".
     */
    public static String getUpdateUrl(String gameid, String sdkVersion, String apkVersionCode) {
        return UPDATE_URL + "?game_id=" + gameid + "&sdk_version=" + sdkVersion + "&apk_version=" + apkVersionCode;
    }

    public static String getLoadingString() {
        // Only Taiwan gets the Traditional Chinese text; every other country, including an unset
        // one, gets the Simplified text, and the three getters below follow the same rule.
        if (GamePlatformConstans.defaultCountry == GamePlatformConstans.Country.Taiwan) {
            return "正在載入...";
        }
        return "正在加载...";
    }

    public static String getInitErrorString() {
        if (GamePlatformConstans.defaultCountry == GamePlatformConstans.Country.Taiwan) {
            return "初始化失敗";
        }
        return "初始化失败";
    }

    public static String getSpaceErrorString() {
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

    /**
     * Prefers the IMEI, then the hashed MAC, then the empty string; each helper is called again to
     * produce the returned value, so it is queried twice when non-empty.
     */
    public static String getQiYiID(Context mctx) {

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
        if (addmac != null) {
            // Colons are removed and letters upper-cased before hashing, so "aa:bb:cc:dd:ee:ff" is
            // hashed as "AABBCCDDEEFF" and the digest does not depend on letter case.
            addmac = addmac.replace(":", "");
            addmac = addmac.toUpperCase();
        } else {
            // With no MAC the empty string is returned without hashing, which lets getQiYiID fall
            // through to its last branch.
            return "";
        }

        return stringToMd5(addmac);
    }

    public static String stringToMd5(String string) {

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and values up to 0x0F get
                // a leading zero so every byte takes two hex digits: byte 0x0A becomes "0a", not
                // "a", and the 16-byte digest always yields 32 lowercase characters.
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
        // Reached only when MD5 is unavailable; callers then get the empty string.
        return "";
    }

    public static String getUrlWithParams(String url, Map<String, String> param) {
        String paramsEncoding = "UTF-8";
        StringBuilder encodedParams = new StringBuilder();
        if (param != null && param.size() > 0) {
            try {
                // Pairs appear in the map's iteration order.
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
                url += url.indexOf("?") == -1 ? "?" + encodedParams.substring(0, encodedParams.length() - 1) : "&"
                        + encodedParams.substring(0, encodedParams.length() - 1);
            }
        }
        return url;
    }
}
