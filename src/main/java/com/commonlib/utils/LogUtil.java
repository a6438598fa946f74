package com.commonlib.utils;

import android.util.Log;

/** Debug log lines, under the tag "LogUtil" unless one is given. */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
