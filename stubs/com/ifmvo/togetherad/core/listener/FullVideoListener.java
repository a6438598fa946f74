/* Stand-in for TogetherAd's full-screen video listener (jitpack only). */
package com.ifmvo.togetherad.core.listener;

public interface FullVideoListener extends BaseListener {
}
