/*
 * One dialog is kept, and update replaces its text and action buttons. Each button reports the tap
 * under className, closes the dialog and then routes to the action's jumpUrl through CommonData.
 */
package com.belvinor.mvp.view.dialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.belvinor.R
import com.belvinor.constant.CommonData
import com.belvinor.dataReport.TD
import com.belvinor.mvp.bean.ActionBean

/** Tells why the channel can't be played and offers the server's actions (other channels) instead. */
class CopyRightDialog(context: Context, private val className: String) : Dialog(context) {
    private val content: TextView
    private val actions: LinearLayout

    init {
        setContentView(R.layout.dialog_copy_right)
        content = findViewById(R.id.copy_right_content)
        actions = findViewById(R.id.copy_right_actions)
        findViewById<TextView>(R.id.copy_right_close).setOnClickListener { dismiss() }
    }

    fun update(text: String, list: ArrayList<ActionBean>) {
        content.text = text
        // Old buttons are cleared first so repeated updates don't pile up. An empty list leaves
        // only the text and the close button.
        actions.removeAllViews()
        list.forEach { action ->
            val button = layoutInflater.inflate(R.layout.item_copy_right_action, actions, false) as TextView
            button.text = action.name
            button.setOnClickListener {
                // A null action name is reported as an empty string.
                TD.report(context, "版权弹窗", action.name ?: "", className)
                dismiss()
                CommonData.router(context, action.jumpUrl)
            }
            actions.addView(button)
        }
    }
}
