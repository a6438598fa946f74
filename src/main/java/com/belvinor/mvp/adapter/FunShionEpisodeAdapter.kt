/*
 * Colours the episode row at position selected one way and every other row another; a bind with
 * payloads only recolours, leaving the name bound earlier in place.
 */
package com.belvinor.mvp.adapter

import androidx.core.content.ContextCompat
import com.belvinor.R
import com.belvinor.mvp.bean.Episode
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The film's episodes in a row, the one playing highlighted; a payload rebinds only the highlight. */
class FunShionEpisodeAdapter(data: List<Episode>?) :
    BaseQuickAdapter<Episode, BaseViewHolder>(R.layout.item_funshion_episode, data?.toMutableList()) {
    private var selected = -1

    /**
     * Only stores the index; nothing redraws until the caller notifies the old and new rows, best
     * with a payload so only colours change.
     */
    fun select(position: Int) {
        selected = position
    }

    override fun convert(holder: BaseViewHolder, item: Episode) {
        holder.setText(R.id.episode_name, item.name)
        highlight(holder)
    }

    override fun convert(holder: BaseViewHolder, item: Episode, payloads: List<Any>) {
        highlight(holder)
    }

    private fun highlight(holder: BaseViewHolder) {
        // Compares adapter positions, not episodes, so after inserts or removals the highlight
        // stays on the slot, not the episode.
        val selectedRow = holder.adapterPosition == selected
        holder.setTextColor(R.id.episode_name, ContextCompat.getColor(context, if (selectedRow) R.color.read else R.color.vod_text))
    }
}
