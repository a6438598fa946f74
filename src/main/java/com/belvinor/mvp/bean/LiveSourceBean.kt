package com.belvinor.mvp.bean

import java.io.Serializable

/**
 * A channel line as the server decrypts it for the player: the stream url, whether the channel
 * is shielded (shieldStatus 1) and whether this device is exempt (whitelistStatus 1).
 */
class LiveSourceBean(
    var id: Int = 0,
    var televisionId: Int? = null,
    var url: String? = null,
    var shieldStatus: Int = 0,
    var whitelistStatus: Int = 0
) : Serializable
