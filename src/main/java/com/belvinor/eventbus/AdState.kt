package com.belvinor.eventbus

/** The state of the player's patch ad, carried by PatchEvent. */
enum class AdState {
    SHOW, CLOSE, LOADING
}
