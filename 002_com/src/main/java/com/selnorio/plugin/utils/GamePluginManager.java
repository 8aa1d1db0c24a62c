/*
 * Manages where the plugin APK lives and what is recorded about it. The plugin directory sits
 * under the app's files directory and is named by VERSION, or is a fixed test directory in DEBUG.
 * MD5, sdkVersion and version code are kept in a Properties file in the cache directory and
 * written after each copy. BasePlatform compares these stored values with what it reads from the
 * APK on disk, through PackageManager and getFileMD5, to decide whether to reuse the file or copy
 * it again. It also provides the external-storage free-space check used before copying.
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

    /**
     * Relative to Context.getFilesDir, followed by the version folder.
     */
    private final static String PLUGIN_PATH = "/selnorio/.plugin";

    public final static String SDK_PLUGIN_NAME = "com.selnorio.sdk";

    /**
     * Name of the Properties file in the cache directory. If the system clears the cache, the
     * getters return "" and the next check triggers a recopy.
     */
    private final static String GAME_PLUGIN = "iqiyi_game_sdk_plugin";

    private final static String PLUGIN_FILE_VERSION_CODE = "plugin_file_version_code";

    private final static String MD5 = "md5";

    private final static String SDKVERSION = "sdkVersion";

    /**
     * The check needs strictly more than this many free megabytes.
     */
    public static final int FREE_MB = 20;// 设置为20m

    public static boolean isAvaiableSpace() {
        boolean ishasSpace = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Example: block size 4096 with 10000 free blocks gives 40,960,000 bytes, which
            // integer division turns into 39 MB, above 20. The long product avoids int overflow on
            // large cards.
            long availableSpare = (blocks * blockSize) / (1024 * 1024);
            if (availableSpare > FREE_MB)
                ishasSpace = true;
        }

        return ishasSpace;
    }

    /**
     * 读取属性
     *
     * @return Properties
     */

    private static Properties get(Context ctx) {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            fis = new FileInputStream(new File(ctx.getCacheDir(), GAME_PLUGIN));
            props.load(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * 保存属性
     */

    private static void setProps(Context ctx, Properties p) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(
                    new File(ctx.getCacheDir(), GAME_PLUGIN));
            p.store(fos, null);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads, changes and rewrites the entire file; synchronized so two saves through this method
     * cannot drop each other's keys.
     */
    public static synchronized void saveEntry(Context ctx, String key,
                                              String value) {
        Properties props = get(ctx);
        props.setProperty(key, value);
        setProps(ctx, props);
    }

    /**
     * Returns "" both for a missing key and for an empty value.
     */
    public static String getEntry(Context ctx, String key) {
        Properties props = get(ctx);
        if (props == null) {
            return "";
        }
        if (TextUtils.isEmpty(props.getProperty(key))) {
            return "";
        }
        return props.getProperty(key);
    }

    public static void savePluginMd5(Context ctx, String md5, String sdkVersion) {
        // An empty MD5 saves nothing, not even sdkVersion, so the older recorded values stay in
        // place.
        if (TextUtils.isEmpty(md5))
            return;
        saveEntry(ctx, MD5, md5);
        saveEntry(ctx, SDKVERSION, sdkVersion);
    }

    public static void savePluginVersionCode(Context ctx, String code) {
        saveEntry(ctx, PLUGIN_FILE_VERSION_CODE, code);
    }

    public static String getPluginVersionCode(Context ctx) {
        String code = getEntry(ctx, PLUGIN_FILE_VERSION_CODE);
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        return code;
    }


    /**
     * Reads versionCode from the APK file itself, for example 612 becomes "612"; it returns ""
     * when the archive is missing or cannot be parsed.
     */
    public static String getPluginFileVersionCode(Context ctx) {
        String pluginPath = getPluginPath(ctx) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk";
        PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return String.valueOf(info.versionCode);
        }
        return "";
    }

    public static String getPluginFileVersionName(Context ctx) {
        String pluginPath = getPluginPath(ctx) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk";
        PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            // String.valueOf on a null versionName gives the text "null", not "".
            return String.valueOf(info.versionName);
        }
        return "";
    }

    //plugin directory
    public static String getPluginPath(Context ctx) {
        // Non-DEBUG example: <filesDir>/selnorio/.plugin/6.12.0. The directory is created as a
        // side effect of asking for the path.
        String path = ctx.getFilesDir() + PLUGIN_PATH + "/" + GameConfigs.getPluginVersion();
        if (GamePlatformConstans.DEBUG) {
            path = ctx.getFilesDir() + "/selnorio/.plugin/test";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    //plugin md5
    public static String getPluginMd5(Context ctx) {
        String prev_md5 = getEntry(ctx, MD5);
        if (TextUtils.isEmpty(prev_md5)) {
            return "";
        } else {
            return prev_md5;
        }
    }

    //plugin版本
    public static String getPluginSdkVersion(Context ctx) {
        String sdkVersion = getEntry(ctx, SDKVERSION);
        if (TextUtils.isEmpty(sdkVersion)) {
            return "";
        } else {
            return sdkVersion;
        }
    }

    // file md5
    public static String getFileMD5(File file) {
        // Returns null for a non-file or a read error; otherwise a 32-character lowercase hex
        // string built the same way as GameConfigs.stringToMd5.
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

        byte messageDigest[] = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            int temp = 0xFF & messageDigest[i];
            String hex = Integer.toHexString(temp);
            if (temp <= 0x0F) {
                hex = "0" + hex;
            }

            hexString.append(hex);
        }
        return hexString.toString();
    }
}
