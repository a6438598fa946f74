package com.belvinor.mvp.bean

/** A time span (ms) in which a channel may not be played. */
class TelevisionBlack(
    var televisionId: Int = 0,
    var startTime: Long = 0,
    var endTime: Long = 0
)
