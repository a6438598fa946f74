package com.belvinor.mvp.bean

/** Whether this device is new to the server: newUser 1 = new. */
class NewUser(var newUser: Int = 0)
