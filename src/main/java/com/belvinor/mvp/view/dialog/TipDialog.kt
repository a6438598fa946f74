/*
 * Uses the common hint layout with the left button hidden, so only the right button shows,
 * carrying the button text.
 */
package com.belvinor.mvp.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.belvinor.R

/** A notice with one button, which closes it and then runs onConfirm, if any. */
class TipDialog(context: Context, title: String, content: String, button: String, onConfirm: View.OnClickListener?) :
    Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common_hint)
        findViewById<TextView>(R.id.hint_title).text = title
        findViewById<TextView>(R.id.hint_content).text = content
        findViewById<View>(R.id.hint_left).visibility = View.GONE
        findViewById<TextView>(R.id.hint_right).apply {
            text = button
            setOnClickListener {
                // dismiss comes before onConfirm, so the listener runs with the dialog already
                // closed and receives the clicked view. With a null onConfirm the button only
                // closes.
                dismiss()
                onConfirm?.onClick(it)
            }
        }
    }
}
