/* Stand-in for TogetherAd's interstitial listener (jitpack only). */
package com.ifmvo.togetherad.core.listener;

public interface InterListener extends BaseListener {
    default void onAdLoaded(String providerType) {
    }

    default void onAdClicked(String providerType) {
    }

    default void onAdExpose(String providerType) {
    }

    default void onAdClose(String providerType) {
    }
}
