/* Stand-in for Huawei HMS Ads' native ad (not served): the loader never yields one. */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import com.huawei.hms.ads.AppInfo;
import com.huawei.hms.ads.Image;
import java.util.List;

/**
 * Getters return null or 0 here, while ads loaded by HMS Ads carry their content.
 */
public class NativeAd {
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getAdSource() {
        return null;
    }

    public int getCreativeType() {
        return 0;
    }

    public AppInfo getAppInfo() {
        return null;
    }

    public void showAppDetailPage(Context context) {
    }

    public void destroy() {
    }
}
