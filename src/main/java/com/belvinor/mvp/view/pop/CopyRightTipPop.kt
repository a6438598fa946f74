package com.belvinor.mvp.view.pop

import android.app.Activity
import android.view.View
import com.belvinor.R
import com.belvinor.dataReport.TD
import razerdp.basepopup.BasePopupWindow

/**
 * Tells that the channel can't be watched here for copyright, and offers the user's own channels
 * instead: back leaves the player, custom opens the page that adds one.
 */
class CopyRightTipPop(activity: Activity, className: String, back: () -> Unit, onCustom: () -> Unit) :
    BasePopupWindow(activity) {
    init {
        setContentView(R.layout.pop_copy_right_tip)
        findViewById<View>(R.id.copy_right_tip_back).setOnClickListener {
            dismiss()
            back()
        }
        findViewById<View>(R.id.copy_right_tip_custom).setOnClickListener {
            TD.report(activity, "特别推荐弹窗", "自定义频道", className)
            onCustom()
        }
    }
}
