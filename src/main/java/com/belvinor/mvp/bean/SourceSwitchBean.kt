package com.belvinor.mvp.bean

/** Whether catch-up playback is offered: sourceSwitch "on" or not. */
class SourceSwitchBean(var sourceSwitch: String? = null)
