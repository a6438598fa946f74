package com.belvinor.eventbus

/** The player's sleep timer button was pressed. */
class TimedCloseEvent
