package com.belvinor.eventbus

/** Play the film stream at playLink. */
class VodPlayEvent(val playLink: String)
