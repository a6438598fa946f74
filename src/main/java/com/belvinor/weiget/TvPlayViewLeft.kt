/*
 * Builds a popup holding a vertical list of the current channel's lines, 200 dp wide and full
 * height. show refreshes the list from ConstParams before placing it at the top-left. A tap
 * dismisses the popup, tells the listener the line's index and address, and posts RefreshEvent
 * with that index.
 */
package com.belvinor.weiget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.mvp.adapter.PlayerTextAdapter
import com.belvinor.utils.DensityUtil
import org.greenrobot.eventbus.EventBus

/** The fullscreen line panel at the left: the lines of the channel playing; a tap plays that line. */
class TvPlayViewLeft(context: Context) {
    private val adapter = PlayerTextAdapter()
    private var listener: ((Int, String) -> Unit)? = null
    val popLeft: PopupWindow

    init {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.setBackgroundResource(R.color.player_panel)
        list.adapter = adapter
        popLeft = PopupWindow(list, DensityUtil.dp2px(context, 200f), ViewGroup.LayoutParams.MATCH_PARENT, true)
        adapter.setOnItemClickListener { _, _, position ->
            popLeft.dismiss()
            // A position with no matching address passes an empty string instead of failing.
            listener?.invoke(position, ConstParams.getInstance().tvModel?.sourceUrls?.getOrNull(position) ?: "")
            EventBus.getDefault().post(RefreshEvent(null, position))
        }
    }

    /** Told of the line chosen: its index and its address. */
    fun setListener(listener: (Int, String) -> Unit) {
        this.listener = listener
    }

    fun update() {
        val lines = ConstParams.getInstance().tvModel?.sourceUrls ?: emptyList()
        // Each label is the line's 1-based number formatted through play_line, so three addresses
        // give labels for 1, 2 and 3.
        adapter.setList(lines.indices.map { popLeft.contentView.context.getString(R.string.play_line, it + 1) })
        // The highlight is read from currentLine on every update, so it follows the line that is
        // actually playing.
        adapter.selected = ConstParams.getInstance().currentLine
    }

    fun show(anchor: View) {
        update()
        popLeft.showAtLocation(anchor, Gravity.START or Gravity.TOP, 0, 0)
    }
}
