package com.belvinor.eventbus

import com.belvinor.mvp.bean.CopyRightBean

/** A channel may not be shown for a while (the bean says which and when). */
class CopyRightEvent(val copyRightBean: CopyRightBean)
