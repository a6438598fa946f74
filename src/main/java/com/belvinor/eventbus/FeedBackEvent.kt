package com.belvinor.eventbus

import com.belvinor.mvp.bean.ClassifyInfo

/** The user picked the problem classifyInfo for the stream url; type is "3" for playback, "2" for live. */
class FeedBackEvent(val classifyInfo: ClassifyInfo?, val type: String, val url: String)
