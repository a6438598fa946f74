/* Stand-in for Huawei AGD Pro's template ad loader (not served): every load fails with NO_AD on the main looper. */
package com.huawei.appgallery.agd.agdpro.api;

import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ComponentActivity;
import com.huawei.appgallery.agd.core.api.AdSlot;

public class AdsContext {
    public static final int NO_AD = 204;

    public AdsContext(ComponentActivity activity) {
    }

    public void loadAppAds(AdSlot adSlot, TemplateLoadListener listener) {
        noAd(listener);
    }

    public void loadSplashAds(AdSlot adSlot, TemplateLoadListener listener) {
        noAd(listener);
    }

    private static void noAd(TemplateLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));
    }
}
