package com.belvinor.eventbus

/** Open the live page at column columnIndex and, when areaIndex is not -1, that area of it. */
class SwitchLiveTopTabEvent(val columnIndex: Int, val areaIndex: Int = -1)
