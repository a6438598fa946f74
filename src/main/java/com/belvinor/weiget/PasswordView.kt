/*
 * Draws four outlined grey boxes across the view's width, with a black dot centred in each of the
 * first length boxes; setPassWordLength stores the count and redraws.
 */
package com.belvinor.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The boxes of a 4-digit password, with a dot in each box of a digit typed. */
class PasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = Color.GRAY
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private var length = 0

    fun setPassWordLength(length: Int) {
        this.length = length
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Each box gets a quarter of the width, inset by an eighth of that on every side. At 400
        // px wide, the first box is drawn from 12.5 to 87.5. A length above 4 still shows only
        // four dots.
        val box = width / 4f
        val gap = box / 8
        for (i in 0 until 4) {
            canvas.drawRect(i * box + gap, gap, (i + 1) * box - gap, height - gap, boxPaint)
            if (i < length) {
                canvas.drawCircle(i * box + box / 2, height / 2f, minOf(box, height.toFloat()) / 8, dotPaint)
            }
        }
    }
}
