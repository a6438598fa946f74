package com.belvinor.eventbus

/** Every source of the channel televisionId failed. */
class LoseEfficacyEvent(val televisionId: Int)
