/* Stand-in for TogetherAd's banner listener (jitpack only). */
package com.ifmvo.togetherad.core.listener;

public interface BannerListener extends BaseListener {
    default void onAdLoaded(String providerType) {
    }

    default void onAdClicked(String providerType) {
    }

    default void onAdExpose(String providerType) {
    }

    default void onAdClose(String providerType) {
    }
}
