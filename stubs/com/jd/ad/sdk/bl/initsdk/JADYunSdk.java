/* Stand-in for the JD ad SDK's start (not served): starts at once; this stand-in loads no ads. */
package com.jd.ad.sdk.bl.initsdk;

import android.content.Context;

public final class JADYunSdk {
    private JADYunSdk() {
    }

    public static void syncInit(Context context, JADYunSdkConfig config, JADInitCallback callback) {
        callback.onInitSuccess();
    }
}
