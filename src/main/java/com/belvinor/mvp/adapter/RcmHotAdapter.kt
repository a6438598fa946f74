package com.belvinor.mvp.adapter

import android.view.View
import android.widget.ImageView
import com.belvinor.R
import com.belvinor.mvp.bean.RcmHotBean
import com.belvinor.utils.ImageUtils
import com.belvinor.utils.ModelPares
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The popular channels: a still of each now and its name, marked "自定义" when the channel is one
 * of the user's own (its televisionId in personalLabel).
 */
class RcmHotAdapter(data: List<RcmHotBean>?, private var personalLabel: Set<String>?) :
    BaseQuickAdapter<RcmHotBean, BaseViewHolder>(R.layout.item_rcm_hot, data?.toMutableList()) {

    fun setLabel(personalLabel: Set<String>?) {
        this.personalLabel = personalLabel
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: RcmHotBean) {
        holder.setText(R.id.rcm_hot_name, item.televisionName)
        ImageUtils.showImage(context, holder.getView<ImageView>(R.id.rcm_hot_image), item.realTimeUrl, R.drawable.rcm_placeholder)
        val channel = ModelPares.getInstance().getTvByItemAndCode(context, item.fileCode, item.televisionCode)
        val own = channel != null && personalLabel?.contains(channel.televisionId.toString()) == true
        holder.getView<View>(R.id.rcm_hot_label).visibility = if (own) View.VISIBLE else View.GONE
    }
}
