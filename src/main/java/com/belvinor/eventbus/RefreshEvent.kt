package com.belvinor.eventbus

import com.belvinor.mvp.bean.TvModel

/**
 * Play tvModel (null: the current channel) on source line currentLine. currentTvIndex (the channel in
 * its list), currentItemIndex (the list) and currentPosition (ms) replace the stored ones unless
 * negative; a non-empty playerType ("default", "playback") sets the kind of playing; slide tells that
 * the user slid to this channel.
 */
class RefreshEvent(
    val tvModel: TvModel?,
    val currentLine: Int = 0,
    val currentTvIndex: Int = -1,
    val currentItemIndex: Int = -1,
    val currentPosition: Long = -1L,
    val playerType: String = "",
    val slide: Boolean = false
)
