package com.belvinor.mvp.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One key of the password keypad. */
class KeyboardBean(val keyEvent: String, val type: KeyType = KeyType.NUMBER) : MultiItemEntity {
    override val itemType: Int
        get() = type.code
}
