/* Stand-in for TogetherAd's listener of a shown native ad view (jitpack only). */
package com.ifmvo.togetherad.core.listener;

import android.view.View;

public interface NativeViewListener {
    default void onAdExposed(String providerType) {
    }

    default void onAdClicked(String providerType) {
    }

    default void onAdClicked(String providerType, View adView, Object adObject) {
    }

    default void onAdFailed(String providerType, String failedMsg) {
    }

    default void onAdClosed(String providerType, View adView, Object adObject) {
    }
}
