package com.belvinor.mvp.adapter

import com.belvinor.R
import com.belvinor.mvp.bean.LiveSearchBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The channels a live search found, a page at a time. */
class LiveSearchResultAdapter : BaseQuickAdapter<LiveSearchBean, BaseViewHolder>(R.layout.item_name), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: LiveSearchBean) {
        holder.setText(R.id.item_name, item.name)
    }
}
