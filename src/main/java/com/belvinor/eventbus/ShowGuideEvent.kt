package com.belvinor.eventbus

/** The home screen showed page index; the live page may show its guide. */
class ShowGuideEvent(val index: Int)
