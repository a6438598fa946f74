/*
 * An edit text that uses its end compound drawable as a clear button. The button shows only while
 * the field has focus and holds text, and tapping it empties the text. The view registers itself
 * as its own focus listener and text watcher. Its setter overrides send only itself to the
 * framework and store one outside listener and one outside watcher, which its own callbacks then
 * call on.
 */
package com.belvinor.weiget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

open class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), View.OnFocusChangeListener, TextWatcher {

    /**
     * Cached here so onTextChanged can decide visibility without asking for focus again.
     */
    private var focused = false
    private var clearDrawable: Drawable? = null
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var textWatcher: TextWatcher? = null

    init {
        initClearButton()
    }

    private fun initClearButton() {
        focused = hasFocus()
        val drawables = compoundDrawables
        // index 2 is the right-hand (end) drawable
        clearDrawable = if (drawables[2] == null) {
            compoundDrawablesRelative[2]
        } else drawables[2]
        // setCompoundDrawables draws using the drawable's bounds, so without this the icon would
        // have no size.
        clearDrawable?.let { it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
        setClearIconVisible(false)
        // Both calls pass this, so the overrides below register it with the framework instead of
        // storing it as the outside listener.
        setOnFocusChangeListener(this)
        addTextChangedListener(this)
    }
    
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Only while the clear icon is shown (its end drawable set).
            if (it.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null) {
                // Left edge of the tap zone. With width 500, totalPaddingRight 60 and
                // compoundDrawablePadding 8, x is 432, so an up event with x between 432 and 500
                // clears the text.
                val x = width - totalPaddingRight - compoundDrawablePadding
                if (it.x > x && it.x < width) {
                    setText("")
                }
            }
        }
        // super still runs, so normal cursor and focus handling happens on every touch.
        return super.onTouchEvent(event)
    }
    
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        focused = hasFocus
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(text))
        if (focusChangeListener != null) {
            focusChangeListener?.onFocusChange(v, hasFocus)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Parsed as (s?.length ?: 0) > 0, so null text counts as empty and hides the icon.
        setClearIconVisible(focused && s?.length ?: 0 > 0)
        if(textWatcher != null){
            textWatcher?.onTextChanged(s, start, before, count)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if(textWatcher != null){
            this.textWatcher?.beforeTextChanged(s, start, count, after)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if(textWatcher != null){
            this.textWatcher?.afterTextChanged(s)
        }
    }

    /**
     * The other three absolute drawables are kept; only the right slot toggles.
     */
    protected fun setClearIconVisible(visible: Boolean) {
        if (clearDrawable != null) {
            val right = if (visible) clearDrawable else null
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
        }
    }

    /**
     * Any listener other than a ClearEditText replaces the single stored one rather than being
     * added.
     */
    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener?) {
        if (!(l is ClearEditText)) {
            this.focusChangeListener = l
        } else super.setOnFocusChangeListener(l)
    }

    /**
     * A second outside watcher replaces the first, so only the last one added is called.
     */
    override fun addTextChangedListener(textWatcher: TextWatcher?) {
        if (!(textWatcher is ClearEditText)) {
            this.textWatcher = textWatcher
        } else super.addTextChangedListener(textWatcher)
    }

    /** Removing the stored outside watcher stops it being forwarded to. */
    override fun removeTextChangedListener(watcher: TextWatcher?) {
        // Identity comparison; any other watcher, this view included, goes to super.
        if (watcher === textWatcher) {
            this.textWatcher = null
        } else super.removeTextChangedListener(watcher)
    }
}
