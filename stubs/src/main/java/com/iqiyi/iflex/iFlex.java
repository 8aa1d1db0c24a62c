/*
 * Stand-in for the maker's plugin framework iFlex (com.iqiyi.iflex), which no registry serves.
 * Only the members the SDK's parts call. loadPlugin installs every APK of the plugin directory into the
 * app's private iflex directory, reads it (PackageManager.getPackageArchiveInfo) and gives each plugin
 * package a DexClassLoader whose parent is the host's class loader, where the controllers' stand-ins are found.
 * setUseHostOrientation and setAutoExtractPluginFromAssets are accepted and change nothing here.
 */
package com.iqiyi.iflex;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class iFlex {

    private static int orientation = -1;
    private static Context host;
    private static String pluginApkDir;
    private static final Map<String, PackageInfo> packages = new HashMap<>();
    private static final Map<String, ClassLoader> loaders = new HashMap<>();

    public static void setOrientation(Activity activity) {
        orientation = activity.getRequestedOrientation();
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void init(Context context) {
        host = context.getApplicationContext();
    }

    public static boolean setPluginApkDir(String dir) {
        pluginApkDir = dir;
        return new File(dir).isDirectory();
    }

    public static void setUseHostOrientation(boolean use) {
    }

    public static void setAutoExtractPluginFromAssets(boolean extract) {
    }

    public static synchronized void loadPlugin() {
        packages.clear();
        loaders.clear();
        Context context = host != null ? host : ActivityThread.currentApplication();
        File[] files = pluginApkDir == null ? null : new File(pluginApkDir).listFiles();
        if (context == null || files == null) return;
        for (File apk : files) {
            if (!apk.getName().endsWith(".apk")) continue;
            File installed = new File(context.getDir("iflex", Context.MODE_PRIVATE), System.nanoTime() + "_" + apk.getName());
            try {
                Files.copy(apk.toPath(), installed.toPath());
            } catch (IOException e) {
                continue;
            }
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(installed.getPath(), 0);
            if (info == null) continue;
            File dex = context.getDir("iflex_" + info.packageName, Context.MODE_PRIVATE);
            packages.put(info.packageName, info);
            loaders.put(info.packageName, new DexClassLoader(installed.getPath(), dex.getPath(), null, iFlex.class.getClassLoader()));
        }
    }

    public static synchronized String getPluginVersionName(String packageName) {
        PackageInfo info = packages.get(packageName);
        return info == null ? null : info.versionName;
    }

    public static synchronized ClassLoader getPluginClassLoader(String packageName) {
        return loaders.get(packageName);
    }
}
