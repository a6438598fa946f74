package com.belvinor.eventbus

/** The user reports that playback fails; type is the player's error type. */
class PlayerFeedBackEvent(val type: Int)
