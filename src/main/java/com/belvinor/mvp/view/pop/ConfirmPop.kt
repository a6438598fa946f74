package com.belvinor.mvp.view.pop

import android.content.Context
import android.widget.TextView
import com.belvinor.R
import razerdp.basepopup.BasePopupWindow

/**
 * Asks a yes-or-no question; [onAnswer] gets true for confirm and false for cancel, then the pop
 * closes.
 */
class ConfirmPop(context: Context, msg: String, private val onAnswer: (Boolean) -> Unit) :
    BasePopupWindow(context) {
    init {
        setContentView(R.layout.pop_confirm)
        findViewById<TextView>(R.id.message).text = msg
        findViewById<TextView>(R.id.confirm).setOnClickListener { answer(true) }
        findViewById<TextView>(R.id.cancel).setOnClickListener { answer(false) }
    }

    private fun answer(yes: Boolean) {
        onAnswer(yes)
        dismiss()
    }
}
