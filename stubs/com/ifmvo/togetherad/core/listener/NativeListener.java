/* Stand-in for TogetherAd's native (self-rendered) ad listener (jitpack only). */
package com.ifmvo.togetherad.core.listener;

import java.util.List;

public interface NativeListener extends BaseListener {
    default void onAdLoaded(String providerType, List<? extends Object> adList) {
    }
}
