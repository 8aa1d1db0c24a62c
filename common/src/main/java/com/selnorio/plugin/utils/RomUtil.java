/*
 * Device checks. Two compare the manufacturer string ignoring case, and one reports a display
 * cutout from window insets.
 */
package com.selnorio.plugin.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class RomUtil {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否刘海屏（Android P 起由 DisplayCutout 给出）
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Before Android P there is no cutout API, so false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets stay null until the decor view is attached, so an early call returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
