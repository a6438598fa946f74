package com.belvinor.eventbus

/** The "last watched" bar of the live page is to be hidden. */
class CloseLastPlayEvent
