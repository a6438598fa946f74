/*
 * Binds each MovieBean row to its name and its verticallyImg poster; a null list is passed on as
 * null, while a given list is copied, so later changes to the caller's list don't reach the
 * adapter.
 */
package com.belvinor.mvp.adapter

import android.content.Context
import android.widget.ImageView
import com.belvinor.R
import com.belvinor.mvp.bean.MovieBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.commonlib.utils.ImageUtils

/** The films recommended beside a film: poster and name. */
class FunShionChannelListAdapter(private val mContext: Context, data: List<MovieBean>?) :
    BaseQuickAdapter<MovieBean, BaseViewHolder>(R.layout.item_funshion_channel, data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: MovieBean) {
        holder.setText(R.id.channel_name, item.name)
        // Image loading uses the context passed in, not the adapter's own, and hands ImageUtils
        // the default channel logo drawable with the poster URL.
        ImageUtils.showImageDefault(mContext, holder.getView<ImageView>(R.id.channel_image), item.verticallyImg, R.drawable.channel_logo_default)
    }
}
