package com.belvinor.eventbus

/** The player moved to a channel of another list (columnFileCode). */
class ToggleListEvent(val columnFileCode: String?)
