/* Stand-in for TogetherAd's reward video listener (jitpack only). */
package com.ifmvo.togetherad.core.listener;

public interface RewardListener extends BaseListener {
}
