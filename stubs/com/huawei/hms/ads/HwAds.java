/* Stand-in for Huawei HMS Ads (not served): the SDK start; this stand-in loads no ads. */
package com.huawei.hms.ads;

import android.content.Context;

public final class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
    }
}
