package com.belvinor.interfaces

import com.belvinor.mvp.bean.TvModel

/** A page of the live player chose a channel or a line to play. */
interface TvPlayItemPCallback {
    fun callback(tvModel: TvModel?, currentLine: Int)

    fun destroy()
}
