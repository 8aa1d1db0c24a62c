/*
 * Keeps plugin bookkeeping (stored MD5, SDK version and plugin version code) in a Properties file
 * in the app cache directory, and inspects the plugin APK itself under the internal files
 * directory. Every write goes through saveEntry, which reads the whole file, changes one key and
 * writes the whole file back. The getters turn missing or empty values into "". getFileMD5 hashes
 * a file into lowercase hex so it can be compared with the stored MD5. isAvaiableSpace checks free
 * external storage against FREE_MB.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Properties;

public class GamePluginManager {
    public static final String SDK_PLUGIN_NAME = "com.selnorio.sdk";
    /**
     * base path of plugins
     */
    private static final String PLUGIN_PATH = "/selnorio/.plugin" ;

    private static final String GAME_PLUGIN = "iqiyi_game_sdk_plugin";
    private static final String PLUGIN_FILE_VERSION_CODE = "plugin_file_version_code";
    private static final String MD5 = "md5";
    private static final String SDKVERSION = "sdkVersion";
    public static final int FREE_MB = 20;


    /**
     * Returns true only when external storage is mounted and its free space, in whole megabytes,
     * is strictly greater than FREE_MB. For example, 5,120 free blocks of 4,096 bytes make
     * 20,971,520 bytes, which is 20 MB; that is not above 20, so the result is false.
     */
    public static boolean isAvaiableSpace() {
        boolean ishasSpace = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Both factors are long, so the product does not overflow on large volumes. The
            // division truncates, so any leftover part of a megabyte is dropped.
            long availableSpare = (blocks * blockSize) / (1024 * 1024);

            if (availableSpare > FREE_MB) {
                ishasSpace = true;
            }
        }
        return ishasSpace;
    }

    /**
     * Any failure is printed and swallowed, for example when the file does not exist yet on first
     * use. The caller then gets an empty or partly loaded Properties object rather than an
     * exception.
     */
    private static Properties get(Context context) {
        Properties properties = new Properties();
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(new File(context.getCacheDir(), GAME_PLUGIN));
            properties.load(fis);
            fis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Replaces the entire cache file with the given properties. A failed write is only printed, so
     * callers cannot tell that the data was not saved.
     */
    private static void setProps(Context context, Properties properties) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(new File(context.getCacheDir(), GAME_PLUGIN));
            properties.store(fos, null);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that two concurrent saves cannot both read the old file and have the later
     * write drop the other's key.
     */
    public synchronized static void saveEntry(Context context, String key, String value) {
        Properties props = get(context);
        props.setProperty(key, value);
        setProps(context, props);
    }

    public static String getEntry(Context context, String key) {
        Properties props = get(context);
        if (props == null) {
            return "";
        }
        // A missing key and an empty value both come back as "", so callers test with isEmpty
        // rather than for null.
        if (TextUtils.isEmpty(props.getProperty(key))) {
            return "";
        }
        return props.getProperty(key);
    }

    /**
     * A null or empty MD5 skips both writes, which keeps the stored sdkVersion paired with the
     * last stored MD5. Each saveEntry call rewrites the file separately.
     */
    public static void savePluginMd5(Context context, String md5, String sdkVersion) {
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        saveEntry(context, MD5, md5);
        saveEntry(context, SDKVERSION, sdkVersion);
    }

    public static void savePluginVersionCode(Context context, String pluginVersionCode) {
        saveEntry(context, PLUGIN_FILE_VERSION_CODE, pluginVersionCode);
    }

    /**
     * Returns the version code that was saved earlier, not the one read from the APK on disk (that
     * is getPluginFileVersionCode). Gives "" if nothing was ever saved.
     */
    public static String getPluginVersionCode(Context context) {
        String pluginVersionCode = getEntry(context, PLUGIN_FILE_VERSION_CODE);
        if(TextUtils.isEmpty(pluginVersionCode)) {
            return "";
        } else {
            return pluginVersionCode;
        }
    }

    /**
     * getPackageArchiveInfo returns null when the APK is absent or cannot be parsed, and that case
     * maps to "". Building the path through getPluginPath also creates the plugin directory as a
     * side effect.
     */
    public static String getPluginFileVersionCode(Context context) {
        String pluginFilePath = getPluginPath(context) + "/" + GameConfigs.PLUGIN_FILE_NAME+".apk";
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(pluginFilePath, PackageManager.GET_ACTIVITIES);

        if (packageInfo == null) {
            return "";
        } else {
            return String.valueOf(packageInfo.versionCode);
        }
    }
    public static String getPluginFileVersionName(Context context) {
        String pluginFilePath = getPluginPath(context) + "/" + GameConfigs.PLUGIN_FILE_NAME+".apk";
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(pluginFilePath, PackageManager.GET_ACTIVITIES);

        if (packageInfo == null) {
            return "";
        } else {
            // String.valueOf turns a null versionName into the text "null" rather than "".
            return String.valueOf(packageInfo.versionName);
        }
    }

    /**
     * With GamePlatformConstans.DEBUG set, the final path segment is "test" instead of the fixed
     * version segment. The directory is created if missing so callers can write into it. The path
     * has no trailing slash, so callers append "/" themselves.
     */
    public static String getPluginPath(Context ctx) {
        String path = ctx.getFilesDir() + PLUGIN_PATH + "/" + "8.8.0";
        if(GamePlatformConstans.DEBUG){
            path = ctx.getFilesDir() + "/selnorio/.plugin" + "/" + "test";
        }
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();

        return path;
    }

    public static String getPluginMd5(Context context) {
        String md5 = getEntry(context, MD5);
        if(TextUtils.isEmpty(md5)) {
            return "";
        } else {
            return md5;
        }
    }

    public static String getPluginSdkVersion(Context context) {
        String sdkVersion = getEntry(context, SDKVERSION);
        if(TextUtils.isEmpty(sdkVersion)) {
            return "";
        } else {
            return sdkVersion;
        }
    }

    /**
     * Returns null when the argument is not a regular file or when reading or hashing throws.
     * Otherwise the file is streamed in 1 KB chunks into an MD5 digest.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] messageDigest = digest.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            // The mask keeps byte values positive. Without it, byte -1 would become "ffffffff";
            // with it, the value is 255 and becomes "ff".
            int temp = (0xFF) & messageDigest[i];
            String hex = Integer.toHexString(temp);
            if (temp <= 0xF) {
                // Adding the int 0 to a String concatenates, so byte 0x0A gives "a" and then "0a".
                // Every byte therefore yields two digits, and a 16-byte MD5 becomes 32 hex
                // characters.
                hex = 0 + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
