/*
 * px2dip divides by density and rounds, so 300 px at density 2.0 gives 150. getScreenWidthDp keeps
 * the fraction and uses the full width, bars included.
 */
package com.belvinor.utils;

import android.content.Context;

/** Sizes in dp, as the ad SDKs take them. */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static float getScreenWidthDp(Context context) {
        return ScreenUtil.getScreenRealWidth(context) / context.getResources().getDisplayMetrics().density;
    }
}
