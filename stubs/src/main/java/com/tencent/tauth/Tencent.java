/*
 * Stand-in for Tencent's QQ login SDK (com.tencent.tauth.Tencent), which no registry serves.
 * createInstance keeps one instance per app id, bound to the application.
 */
package com.tencent.tauth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final Map<String, Tencent> instances = new HashMap<>();

    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null || tencent.context != context.getApplicationContext()) {
            tencent = new Tencent(context);
            instances.put(appId, tencent);
        }
        return tencent;
    }
}
