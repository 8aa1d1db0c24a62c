/*
 * Stand-in for Tencent's QQ login SDK (com.tencent.tauth.Tencent), which no registry serves.
 * Only createInstance, whose result the SDK drops.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
