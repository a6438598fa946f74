package com.belvinor.mvp.adapter

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.belvinor.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list of texts on a panel over the player (lines, channels); the selected one is orange. */
class PlayerTextAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_player_text) {
    var selected = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.player_text, item)
        holder.setTextColor(R.id.player_text, if (holder.bindingAdapterPosition == selected)
            ContextCompat.getColor(context, R.color.color_orange) else Color.WHITE)
    }
}
