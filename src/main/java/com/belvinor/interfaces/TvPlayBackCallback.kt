package com.belvinor.interfaces

import com.belvinor.mvp.bean.TvModel

/** The programme guide chose a programme to play back (an empty playBackStr: back to live). */
interface TvPlayBackCallback {
    fun callback(tvModel: TvModel, playBackStr: String, pageIndex: Int, index: Int)

    fun destroy()

    /** The programme chosen is blocked. */
    fun copyright()
}
