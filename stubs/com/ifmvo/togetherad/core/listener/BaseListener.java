/* Stand-in for TogetherAd's common listener (jitpack only): the callbacks every ad request shares. */
package com.ifmvo.togetherad.core.listener;

/** Java with default bodies: callers override only some callbacks, with either nullability. */
public interface BaseListener {
    default void onAdStartRequest(String providerType) {
    }

    default void onAdFailed(String providerType, String failedMsg) {
    }

    /** Sent once per request, when no provider is left or the fetch timed out. */
    default void onAdFailedAll(String failedMsg) {
    }
}
