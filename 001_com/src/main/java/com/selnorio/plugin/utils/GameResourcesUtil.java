/*
 * Looks up Android resource ids by type and name in the calling app's own package, so code can
 * reach layouts, drawables, strings and other resources without compile-time R references. Each
 * typed getter passes one of the type constants to a single private lookup, which logs an error
 * when the name is unknown.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.res.Resources;

public final class GameResourcesUtil {

    /**
     * 属性是一个Drawable对象
     */
    public static final String DRAWABLE = "drawable";
    /**
     * 属性是一个layout对象
     */
    public static final String LAYOUT = "layout";

    /**
     * 属性是一个id对象
     */
    public static final String ID = "id";

    /**
     * 属性是一个color对象
     */
    public static final String COLOR = "color";

    /**
     * 属性是一个dimen对象
     */
    public static final String DIMEN = "dimen";

    /**
     * 属性是一个string对象
     */
    public static final String STRING = "string";

    /**
     * 属性是一个style对象
     */
    public static final String STYLE = "style";

    /**
     * 属性是一个anim对象
     */
    public static final String ANIM = "anim";

    /**
     * getIdentifier returns 0 for an unknown name; that 0 is logged and returned unchanged, so
     * callers must check it before using it.
     */
    private static int getResourcesIdByName(Context mContext, String resourcesType, String resourcesName) {
        Resources res = mContext.getResources();
        // Passing getPackageName() limits the lookup to the host package, so resources from other
        // packages are not found.
        int id = res.getIdentifier(resourcesName, resourcesType, mContext.getPackageName());
        if (id == 0)
            GameLog.log_e("sdk : " + resourcesName + "资源文件读取不到！");
        return id;
    }

    /**
     * 获取Anim的Id
     */
    public static int getAnimId(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.ANIM, name);
    }

    /**
     * 获取Drawable的Id
     */
    public static int getDrawableId(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.DRAWABLE, name);
    }

    /**
     * 获取Layout的Id
     */
    public static int getLayoutId(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.LAYOUT, name);
    }

    /**
     * 获取ViewId
     */
    public static int getViewID(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.ID, name);
    }

    /**
     * 获取Color的Id
     */
    public static int getColorId(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.COLOR, name);
    }

    /**
     * 获取Dimen的Id
     */
    public static int getDimenId(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.DIMEN, name);
    }

    /**
     * 获取String的Id
     */
    public static int getStringId(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.STRING, name);
    }

    /**
     * Resolves the name to a string id first; an unknown name gives id 0, and getString rejects it
     * with Resources.NotFoundException.
     */
    public static String getStringFormResouse(Context Mcontext, String name) {
        return Mcontext.getResources().getString(getStringId(Mcontext, name));
    }

    /**
     * 获取Style的Id
     */
    public static int getStyleId(Context Mcontext, String name) {
        return getResourcesIdByName(Mcontext, GameResourcesUtil.STYLE, name);
    }

}
