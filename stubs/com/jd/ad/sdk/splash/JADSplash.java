/* Stand-in for the JD ad SDK's splash ad (not served): every load fails with JADFeed.NO_AD on the main looper. */
package com.jd.ad.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;

public class JADSplash {
    public JADSplash(Activity activity, JADSlot slot) {
    }

    public void loadAd(JADSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadFailure(JADFeed.NO_AD, "no ad"));
    }
}
