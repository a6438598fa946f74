package com.belvinor.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvinor.R

/**
 * A tab of the home screen's bottom bar: its name (android:text until the server's is set), and a
 * picture some tabs show above it.
 */
class HomeBottomView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val imageView: ImageView
    private val nameView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_bottom, this, true)
        imageView = findViewById(R.id.home_bottom_icon)
        nameView = findViewById(R.id.home_bottom_name)
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            nameView.text = getText(0)
            recycle()
        }
        setChecked(false)
    }

    fun setName(name: String?) {
        nameView.text = name
    }

    /** The chosen tab's name is in the accent colour. */
    fun setChecked(checked: Boolean) {
        isSelected = checked
        nameView.setTextColor(ContextCompat.getColor(context, if (checked) R.color.home_tab_checked else R.color.home_tab_normal))
    }
}
