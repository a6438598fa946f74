/* Stand-in for Huawei HMS Ads' ad image (not served). */
package com.huawei.hms.ads;

import android.net.Uri;

public class Image {
    public Uri getUri() {
        return null;
    }
}
