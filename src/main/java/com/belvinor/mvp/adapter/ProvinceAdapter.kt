package com.belvinor.mvp.adapter

import androidx.core.content.ContextCompat
import com.belvinor.R
import com.belvinor.mvp.bean.TwoLevelBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The provinces to pick from; one without copyright here is greyed. */
open class ProvinceAdapter(data: MutableList<TwoLevelBean>?) :
    BaseQuickAdapter<TwoLevelBean, BaseViewHolder>(R.layout.item_province, data) {

    /**
     * Rows are recycled, so a colour is set on every bind; otherwise a reused row could keep the
     * previous grey.
     */
    override fun convert(holder: BaseViewHolder, item: TwoLevelBean) {
        holder.setText(R.id.province_name, item.name)
        // Only status 1 gets province_no_copyright; 0 or any other value gets text_dark.
        holder.setTextColor(R.id.province_name, ContextCompat.getColor(context,
            if (item.copyrightStatus == 1) R.color.province_no_copyright else R.color.text_dark))
    }
}
