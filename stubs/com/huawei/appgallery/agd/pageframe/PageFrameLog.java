/* Stand-in for Huawei AGD's page-frame logger (not served): writes to android.util.Log. */
package com.huawei.appgallery.agd.pageframe;

import android.util.Log;

public final class PageFrameLog {
    public static final PageFrameLog LOG = new PageFrameLog();

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
