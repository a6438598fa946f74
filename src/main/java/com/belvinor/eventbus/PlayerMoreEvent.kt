package com.belvinor.eventbus

/** The player's "more" button was pressed. */
class PlayerMoreEvent
