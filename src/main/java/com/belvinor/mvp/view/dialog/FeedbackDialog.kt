package com.belvinor.mvp.view.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.belvinor.R

/** Tells whether a feedback was taken: type "success" or "error". */
class FeedbackDialog(context: Context, type: String) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_feedback)
        findViewById<TextView>(R.id.feedback_text).setText(
            if (type == "success") R.string.feedback_success else R.string.feedback_error
        )
    }
}
