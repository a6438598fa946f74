package com.belvinor.eventbus

/** Cast the stream at url to a TV on the network. */
class DLNAEvent(val url: String)
