package com.belvinor.weiget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.utils.UIUtils

/** Puts space (dp) between the items of a horizontal list, and none before the first. */
class HorizontalItemDecoration(context: Context, space: Int) : RecyclerView.ItemDecoration() {
    private val spacePx = UIUtils.dp2px(context, space.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacePx
        }
    }
}
