/* Stand-in for TogetherAd's native express (template) ad listener (jitpack only). */
package com.ifmvo.togetherad.core.listener;

import java.util.List;

public interface NativeExpressListener extends BaseListener {
    default void onAdLoaded(String providerType, List<? extends Object> adList) {
    }

    default void onAdClicked(String providerType, Object adObject) {
    }

    default void onAdShow(String providerType, Object adObject) {
    }

    default void onAdRenderSuccess(String providerType, Object adObject) {
    }

    default void onAdRenderFail(String providerType, Object adObject) {
    }

    default void onAdClosed(String providerType, Object adObject) {
    }
}
