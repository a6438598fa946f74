package com.belvinor.mvp.bean

/** The kinds of keypad keys; code is the list's item type. */
enum class KeyType(val code: Int) { NUMBER(0), EMPTY(1), DELETE(2) }
