package com.belvinor.eventbus

/** Open the home screen's page position, the tab with code tabName. */
class SwitchMainBottomTabEvent(val position: Int, val tabName: String)
