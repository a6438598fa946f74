/* Stand-in for Huawei HMS Ads' interstitial (not served): every load fails with AdParam.NO_AD on the main looper. */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Every load fails with AdParam.NO_AD here, unlike HMS Ads, which can load ads.
     */
    public void loadAd(AdParam adParam) {
        AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(AdParam.NO_AD));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity) {
    }
}
