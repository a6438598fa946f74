package com.belvinor.eventbus

/** A programme from the guide started playing (posted sticky). */
class PlayNoticeEvent
