/* Stand-in for Huawei quickcard's view helper (not served): dp to pixels and lenient float parsing. */
package com.huawei.quickcard.utils;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static float dip2FloatPx(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
