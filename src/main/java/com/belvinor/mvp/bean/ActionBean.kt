package com.belvinor.mvp.bean

/** A button offered instead of a channel that can't be played: its title and where it leads. */
class ActionBean(var name: String? = null, var jumpUrl: String = "")
