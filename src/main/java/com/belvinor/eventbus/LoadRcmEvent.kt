package com.belvinor.eventbus

/** The player asks for the recommended channels. */
class LoadRcmEvent
