package com.belvinor.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** A click listener that ignores a click following the last one too quickly (ClickFilter). */
fun View.clickNoRepeat(block: (View) -> Unit) {
    setOnClickListener {
        if (!ClickFilter.filter()) {
            block(it)
        }
    }
}

/** Touching anything in the view tree but a text field closes the soft keyboard. */
fun autoHideSoftKeyBoard(view: View) {
    if (view !is EditText) {
        view.setOnTouchListener { v, _ ->
            val manager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(v.windowToken, 0)
            false
        }
    }
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            autoHideSoftKeyBoard(view.getChildAt(i))
        }
    }
}
