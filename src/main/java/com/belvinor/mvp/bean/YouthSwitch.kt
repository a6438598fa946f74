package com.belvinor.mvp.bean

/** Whether youth mode is offered on this device. */
class YouthSwitch(var open: Boolean = false)
