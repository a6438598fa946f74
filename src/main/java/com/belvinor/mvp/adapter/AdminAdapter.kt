package com.belvinor.mvp.adapter

import com.belvinor.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The ad log on the admin page, an entry a row. */
class AdminAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_admin_log, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.admin_log_text, item)
    }
}
