/*
 * An Intent that also carries a plugin's package name and component class; the plugin manager
 * reads both to check that the plugin is loaded and to target the class.
 */
package com.selnorio.plugin.internal;

import android.content.Intent;

/**
 * 启动插件组件的 Intent：插件包名与插件中的组件类
 */
public class GameIntent extends Intent {

    private final String pluginPackage;
    private final Class<?> pluginClass;

    public GameIntent(String pluginPackage, Class<?> clazz) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = clazz;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public Class<?> getPluginClass() {
        return pluginClass;
    }
}
