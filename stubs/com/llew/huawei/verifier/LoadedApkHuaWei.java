/* Stand-in for com.llew.huawei.verifier's LoadedApkHuaWei: a fix-up for Huawei devices' receiver limit, not needed here; a no-op. */
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Application application) {
    }
}
