package com.belvinor.videoplayer

import android.content.Context
import android.util.AttributeSet
import com.belvinor.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** A bare player, the video alone (no controls): the banner's video page and the floating window. */
class BannerPLayer : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.banner_player
}
