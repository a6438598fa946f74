package com.belvinor.mvp.adapter

import com.belvinor.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The lines of a channel (the room), each shown as the room's name and the line's number. */
class LineAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_player_text) {
    private var roomName: String? = null

    fun setRoomName(name: String?) {
        roomName = name
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.player_text, "${roomName ?: ""} " + context.getString(R.string.play_line, holder.adapterPosition + 1))
    }
}
