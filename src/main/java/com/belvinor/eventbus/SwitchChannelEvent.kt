package com.belvinor.eventbus

import com.belvinor.mvp.bean.TvModel

/** The player slid to another channel of the same list. */
class SwitchChannelEvent(val tvModel: TvModel)
