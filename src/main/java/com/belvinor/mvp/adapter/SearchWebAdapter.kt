/*
 * Shows each TelevisionSource as one text row holding its url; the source's name is not displayed.
 */
package com.belvinor.mvp.adapter

import com.belvinor.R
import com.belvinor.mvp.bean.TelevisionSource
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A channel's lines, by url. */
class SearchWebAdapter : BaseQuickAdapter<TelevisionSource, BaseViewHolder>(R.layout.item_search_text) {
    override fun convert(holder: BaseViewHolder, item: TelevisionSource) {
        holder.setText(R.id.item_text, item.url)
    }
}
