package com.belvinor.utils

import com.tencent.mmkv.MMKV

/**
 * Remembers for a while that the user said no (e.g. to a permission request), so that they are not
 * asked again at once. encode(key) records the refusal; decode(key) is true when asking is allowed
 * again: nothing recorded, or the record is older than EXPIRE_TIME (then it is dropped).
 */
object MMKVExpireUtils {

    /** 48 hours */
    private const val EXPIRE_TIME = 48 * 60 * 60 * 1000L
    private const val PREFIX = "expire_"

    fun encode(key: String) {
        MMKV.defaultMMKV().encode(PREFIX + key, System.currentTimeMillis() + EXPIRE_TIME)
    }

    fun decode(key: String): Boolean {
        val mmkv = MMKV.defaultMMKV()
        if (mmkv.decodeLong(PREFIX + key, 0L) > System.currentTimeMillis()) {
            return false
        }
        mmkv.removeValueForKey(PREFIX + key)
        return true
    }
}
