/*
 * Shows each search hit as one text row: name when it is non-null, even if empty, otherwise
 * televisionName.
 */
package com.belvinor.mvp.adapter

import com.belvinor.R
import com.belvinor.mvp.bean.OnlineCustomBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The channels of the off-site search, by name. */
class SearchTvAdapter : BaseQuickAdapter<OnlineCustomBean, BaseViewHolder>(R.layout.item_search_text) {
    override fun convert(holder: BaseViewHolder, item: OnlineCustomBean) {
        holder.setText(R.id.item_text, item.name ?: item.televisionName)
    }
}
