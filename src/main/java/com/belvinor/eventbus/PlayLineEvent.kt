package com.belvinor.eventbus

/** The player's source lines changed. */
class PlayLineEvent
