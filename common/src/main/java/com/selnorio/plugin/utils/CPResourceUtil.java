/*
 * Looks up resource ids by name and type in the calling context's own package. Each typed getter
 * passes its type string to one shared lookup.
 */
package com.selnorio.plugin.utils;

import android.content.Context;

/**
 * 按名称取游戏包内的资源 id（与各模块的 GameResourcesUtil 同一做法）
 */
public final class CPResourceUtil {

    private static int getResourcesIdByName(Context context, String resourcesType, String resourcesName) {
        // getIdentifier returns 0 when nothing matches.
        int id = context.getResources().getIdentifier(resourcesName, resourcesType, context.getPackageName());
        if (id == 0)
            GameLog.log_e("sdk : " + resourcesName + "资源文件读取不到！");
        // A missing resource is logged but 0 is still returned, so callers must check for 0 before
        // use.
        return id;
    }

    public static int getDrawableId(Context context, String name) {
        return getResourcesIdByName(context, "drawable", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourcesIdByName(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getResourcesIdByName(context, "id", name);
    }

    public static int getColorId(Context context, String name) {
        return getResourcesIdByName(context, "color", name);
    }
}
