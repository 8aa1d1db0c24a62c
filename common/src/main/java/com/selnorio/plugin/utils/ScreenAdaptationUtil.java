/*
 * Reports a notch by asking the package manager for a vendor-specific system feature.
 */
package com.selnorio.plugin.utils;

import android.content.Context;

public class ScreenAdaptationUtil {

    /**
     * OPPO 刘海屏
     */
    public static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
