package com.belvinor.eventbus

/** A bottom tab of the home screen is chosen; index is the tab's page when the caller gives it. */
class ClickMoreEvent(val index: Int = 0)
