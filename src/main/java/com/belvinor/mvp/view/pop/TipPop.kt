/*
 * Simple tip popup built from pop_tip, whose confirm button dismisses it.
 */
package com.belvinor.mvp.view.pop

import android.content.Context
import android.widget.TextView
import com.belvinor.R
import razerdp.basepopup.BasePopupWindow

class TipPop(context: Context) : BasePopupWindow(context) {
    private lateinit var confirm: TextView
    init {
        setContentView(R.layout.pop_tip)
        confirm = findViewById(R.id.confirm)
        confirm.setOnClickListener {
            dismiss()
        }
    }
}
