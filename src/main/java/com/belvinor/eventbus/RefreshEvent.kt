package com.belvinor.eventbus

import com.belvinor.mvp.bean.TvModel

/**
 * Play tvModel (null: the current channel) on source line currentLine. currentTvIndex (the channel in
 * its list), currentItemIndex (the list) and currentPosition (position, ms) replace the stored ones
 * unless negative; a non-empty playerType (type: "default", "playback"; null as "") sets the kind of
 * playing; slide tells that the user slid to this channel.
 */
class RefreshEvent(
    val tvModel: TvModel?,
    val currentLine: Int = 0,
    val currentTvIndex: Int = -1,
    val currentItemIndex: Int = -1,
    position: Long = -1L,
    type: String? = "",
    val slide: Boolean = false
) {
    val currentPosition = position
    val playerType = type ?: ""

    /** Line index of tvModel (null: the current channel); size goes unused, the line is bounded by the channel's own lines. */
    constructor(tvModel: TvModel?, index: Int, size: Int) : this(tvModel, index)
}
