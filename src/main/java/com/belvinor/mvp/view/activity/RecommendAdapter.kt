package com.belvinor.mvp.view.activity

import com.belvinor.R
import com.belvinor.mvp.bean.HotSearchBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The popular searches of the live search screen: channels and keywords. */
class RecommendAdapter : BaseQuickAdapter<HotSearchBean, BaseViewHolder>(R.layout.item_name) {
    override fun convert(holder: BaseViewHolder, item: HotSearchBean) {
        holder.setText(R.id.item_name, item.name)
    }
}
