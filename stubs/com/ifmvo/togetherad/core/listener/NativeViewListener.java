/* Stand-in for TogetherAd's listener of a shown native ad view (jitpack only). */
package com.ifmvo.togetherad.core.listener;

public interface NativeViewListener {
    default void onAdExposed(String providerType) {
    }

    default void onAdClicked(String providerType) {
    }
}
