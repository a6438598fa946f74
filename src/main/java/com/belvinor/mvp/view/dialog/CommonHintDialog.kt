package com.belvinor.mvp.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.belvinor.R

/** A prompt with a title, a message and two buttons; each button runs its listener (which dismisses as it needs). */
class CommonHintDialog(
    context: Context, title: String, content: String, leftText: String, rightText: String,
    left: View.OnClickListener, right: View.OnClickListener
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common_hint)
        findViewById<TextView>(R.id.hint_title).text = title
        findViewById<TextView>(R.id.hint_content).text = content
        findViewById<TextView>(R.id.hint_left).apply { text = leftText; setOnClickListener(left) }
        findViewById<TextView>(R.id.hint_right).apply { text = rightText; setOnClickListener(right) }
    }
}
