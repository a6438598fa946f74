package com.belvinor.eventbus

/** The live player closed after watchTime; the home screen may ask for feedback or promote something. */
class ExitPlayerEvent(val promoteType: Int, val watchTime: Long, val tipType: Int)
