package com.belvinor.eventbus

/** A live channel stopped playing; watch records wait to be reported (posted sticky). */
class EndWatchEvent
