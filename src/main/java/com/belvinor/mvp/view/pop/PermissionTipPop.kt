package com.belvinor.mvp.view.pop

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.belvinor.R
import razerdp.basepopup.BasePopupWindow

/** Says at the top of the screen why a permission is asked, while the system asks for it. */
class PermissionTipPop(context: Context) : BasePopupWindow(context) {
    private val tipText: TextView

    init {
        setContentView(R.layout.pop_permission_tip)
        tipText = findViewById(R.id.permission_tip_text)
        setPopupGravity(Gravity.TOP)
        setOutSideDismiss(false)
    }

    fun show(tip: String) {
        tipText.text = tip
        showPopupWindow()
    }
}
