/* Stand-in for Huawei HMS Ads' details of an advertised app (not served): no ad loads, so there are none. */
package com.huawei.hms.ads;

import android.content.Context;

public class AppInfo {
    public String getAppName() {
        return null;
    }

    public String getDeveloperName() {
        return null;
    }

    public String getVersionName() {
        return null;
    }

    public void showPrivacyPolicy(Context context) {
    }

    public void showPermissionPage(Context context) {
    }
}
