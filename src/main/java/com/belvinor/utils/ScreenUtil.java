package com.belvinor.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen sizes in pixels. */
public class ScreenUtil {

    /** The whole screen's width, bars included. */
    public static int getScreenRealWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /** The whole screen's height, bars included. */
    public static int getScreenRealHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /** The height apps may use, without the system bars. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
