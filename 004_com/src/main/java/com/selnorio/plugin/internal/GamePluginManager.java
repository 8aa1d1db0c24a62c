/*
 * Keeps one process-wide manager that loads plugin APKs. For each archive it reads the package
 * info, builds a DexClassLoader with the host's class loader as parent, and records the pair by
 * package name. A plugin service can be started only after its package has been loaded this way.
 * The intent is then aimed at the plugin class inside the host context.
 */
package com.selnorio.plugin.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selnorio.plugin.utils.GameLog;

import dalvik.system.DexClassLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件加载：读取插件 APK 的包信息，为其建立 DexClassLoader，并启动插件中的服务
 */
public class GamePluginManager {

    private static GamePluginManager instance;

    private final Context context;
    /**
     * Keyed by package name, so loading a package again replaces its earlier entry.
     */
    private final Map<String, GamePluginPackage> packages = new HashMap<String, GamePluginPackage>();

    private GamePluginManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized GamePluginManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later contexts are ignored.
            instance = new GamePluginManager(context);
        }
        return instance;
    }

    public GamePluginPackage loadApk(String dexPath) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(dexPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        // getPackageArchiveInfo returns null when the file can't be parsed as a package; null is
        // then returned to the caller and nothing is recorded.
        if (packageInfo == null) {
            GameLog.log_e("GamePluginManager loadApk fail : " + dexPath);
            return null;
        }
        // Optimized dex output goes to the app's private directory named dex.
        String dexOutputPath = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        DexClassLoader classLoader = new DexClassLoader(dexPath, dexOutputPath, null, context.getClassLoader());
        GamePluginPackage pluginPackage = new GamePluginPackage(packageInfo, classLoader);
        packages.put(packageInfo.packageName, pluginPackage);
        return pluginPackage;
    }

    public GamePluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    /**
     * 启动插件中的服务：插件服务需在游戏的 AndroidManifest 中声明
     */
    public ComponentName startPluginService(Context context, GameIntent intent) {
        // Refuses to start the service, and returns null, until loadApk has recorded this package.
        if (getPackage(intent.getPluginPackage()) == null) {
            GameLog.log_e("GamePluginManager plugin not loaded : " + intent.getPluginPackage());
            return null;
        }
        // The class name is resolved within the host's own package, not the plugin's.
        intent.setClassName(context, intent.getPluginClass().getName());
        return context.startService(intent);
    }
}
