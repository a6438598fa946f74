package com.belvinor.mvp.view.pop

import android.content.Context
import com.belvinor.R
import razerdp.basepopup.BasePopupWindow

/** Tells that a province's channels can't be shown here for copyright reasons. */
open class CopyRightPop(context: Context) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.pop_copy_right)
    }
}
