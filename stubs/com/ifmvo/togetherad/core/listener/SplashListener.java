/* Stand-in for TogetherAd's splash listener (jitpack only). */
package com.ifmvo.togetherad.core.listener;

public interface SplashListener extends BaseListener {
    default void onAdLoaded(String providerType) {
    }

    default void onAdClicked(String providerType) {
    }

    default void onAdExpose(String providerType) {
    }

    default void onAdDismissed(String providerType) {
    }
}
