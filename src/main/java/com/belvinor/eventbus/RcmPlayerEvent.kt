package com.belvinor.eventbus

import com.belvinor.mvp.bean.RcmHotBean

/** Play the recommended channel hotBean. */
class RcmPlayerEvent(val hotBean: RcmHotBean)
