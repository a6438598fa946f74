package com.belvinor.mvp.adapter

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.belvinor.R
import com.belvinor.mvp.bean.ClassifyInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The feedback choices; type "H" is the list laid over the player (light text), any other a list
 * on a page (dark text). The list takes its context from the view it is attached to.
 */
class FBAdapter(context: Context?, data: List<ClassifyInfo>, type: String) :
        BaseQuickAdapter<ClassifyInfo, BaseViewHolder>(R.layout.item_player_text, data.toMutableList()) {
    private val light = type == "H"

    override fun convert(holder: BaseViewHolder, item: ClassifyInfo) {
        holder.setText(R.id.player_text, item.content)
        holder.setTextColor(R.id.player_text, if (light) Color.WHITE else ContextCompat.getColor(context, R.color.ad_text))
    }
}
