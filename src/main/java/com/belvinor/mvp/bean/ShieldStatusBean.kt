package com.belvinor.mvp.bean

/** Whether a programme may be played back: shieldStatus 1 = not. */
class ShieldStatusBean(var shieldStatus: Int = 0)
