package com.belvinor.eventbus

/** Play the current channel in the floating window. */
class XuanfuPlayer
