/* Stand-in for the JD ad SDK's feed ad (not served): every load fails with NO_AD on the main looper. */
package com.jd.ad.sdk.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

public class JADFeed {
    public static final int NO_AD = 20001;

    public JADFeed(Context context, JADSlot slot) {
    }

    public void loadAd(JADFeedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadFailure(NO_AD, "no ad"));
    }

    /** Null: no ad is loaded. */
    public JADExtra getExtra() {
        return null;
    }

    public void removeFeedView() {
    }

    public void destroy() {
    }
}
