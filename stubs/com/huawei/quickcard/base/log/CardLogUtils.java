/* Stand-in for Huawei quickcard's logger (not served): writes to android.util.Log. */
package com.huawei.quickcard.base.log;

import android.util.Log;

public final class CardLogUtils {
    private CardLogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
