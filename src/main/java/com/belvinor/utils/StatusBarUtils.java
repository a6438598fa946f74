package com.belvinor.utils;

import android.content.Context;
import android.content.res.Resources;

/** The height of the system's status bar, which screens drawn under it leave free at the top. */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
