package com.belvinor.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right in rows, starting a new row where the next child would pass
 * the right edge. Children on rows past [setMaxLines] are not shown.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var maxLines = Int.MAX_VALUE

    /** The gap between children, across and down. */
    private val spacing = (8 * resources.displayMetrics.density).toInt()

    /** Each child's left and top from the last measure; null for a child not shown. */
    private val places = mutableListOf<IntArray?>()

    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val right = MeasureSpec.getSize(widthMeasureSpec) - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        var bottom = paddingTop
        var rows = 1
        places.clear()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                places.add(null)
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x > paddingLeft && x + child.measuredWidth > right) {
                rows++
                x = paddingLeft
                y += rowHeight + spacing
                rowHeight = 0
            }
            if (rows > maxLines) {
                places.add(null)
                continue
            }
            places.add(intArrayOf(x, y))
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            bottom = maxOf(bottom, y + child.measuredHeight)
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(bottom + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val place = places.getOrNull(i)
            if (place == null) {
                child.layout(0, 0, 0, 0)
            } else {
                child.layout(place[0], place[1], place[0] + child.measuredWidth, place[1] + child.measuredHeight)
            }
        }
    }
}
