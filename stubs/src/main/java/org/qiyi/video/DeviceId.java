/*
 * Stand-in for the maker's device id library (org.qiyi.video.DeviceId), which no registry serves.
 * The ids are derived from the device's ANDROID_ID and the app's package: the same device and app give the same ids.
 */
package org.qiyi.video;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceId {

    private static String hash(String kind, Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((kind + ":" + androidId + ":" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) hex.append(String.format("%02x", digest[i]));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getIQID(Context context) {
        return hash("iqid", context);
    }

    public static String getBaseIQID(Context context) {
        return hash("biqid", context);
    }

    public static String getRID(Context context) {
        return hash("rid", context);
    }
}
