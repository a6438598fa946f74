package com.belvinor.utils;

import android.content.Context;

/** Converts between dp and pixels, rounded to the nearest pixel or dp. */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
