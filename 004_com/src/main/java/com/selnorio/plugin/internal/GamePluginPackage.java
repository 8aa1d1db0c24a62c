/*
 * Pairs a loaded plugin's parsed package info with the class loader built for its APK; both are
 * set once at construction.
 */
package com.selnorio.plugin.internal;

import android.content.pm.PackageInfo;

import dalvik.system.DexClassLoader;

/**
 * 已加载的插件：包信息与类加载器
 */
public class GamePluginPackage {

    public final PackageInfo packageInfo;
    public final DexClassLoader classLoader;

    public GamePluginPackage(PackageInfo packageInfo, DexClassLoader classLoader) {
        this.packageInfo = packageInfo;
        this.classLoader = classLoader;
    }
}
