/*
 * Feeds a banner carousel with two kinds of page. getItemViewType picks type 2 for a real item
 * with a non-empty sourceUrl and 1 otherwise. onCreateHolder builds a full-size BannerPLayer or an
 * inflated image page for that type, and onBindView fills whichever holder it gets. Only video
 * pages get a click handler here.
 */
package com.belvinor.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.mvp.bean.RcmBannerBean
import com.belvinor.utils.ImageUtils
import com.belvinor.videoplayer.BannerPLayer
import com.youth.banner.adapter.BannerAdapter

/**
 * The recommendation banners: a picture with its name, or, for a banner with a stream
 * (sourceUrl, view type 2), the stream itself in a bare player, whose taps go to the listener.
 */
class RcmBannerAdapter(private val activity: FragmentActivity?, data: List<RcmBannerBean>?) :
    BannerAdapter<RcmBannerBean, RecyclerView.ViewHolder>(data) {

    interface VideoHolderClickListener {
        fun onClick(bannerBean: RcmBannerBean)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.rcm_banner_image)
        val name: TextView = view.findViewById(R.id.rcm_banner_name)
    }

    class VideoHolder(val player: BannerPLayer) : RecyclerView.ViewHolder(player)

    private var listener: VideoHolderClickListener? = null

    fun setListener(listener: VideoHolderClickListener) {
        this.listener = listener
    }

    /**
     * getRealData maps the carousel position to the list index. A null item, or a null or empty
     * sourceUrl, makes an image page, so a page of type 2 always had a url to play.
     */
    override fun getItemViewType(position: Int): Int = if (getRealData(position)?.sourceUrl.isNullOrEmpty()) 1 else 2

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 2) {
            VideoHolder(BannerPLayer(parent.context).apply {
                // MATCH_PARENT both ways makes the player fill the page, since no layout file
                // sizes it.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            })
        } else {
            ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rcm_banner, parent, false))
        }

    override fun onBindView(holder: RecyclerView.ViewHolder, data: RcmBannerBean, position: Int, size: Int) {
        when (holder) {
            is VideoHolder -> {
                holder.player.setUp(data.sourceUrl, false, data.name)
                // The listener is read at tap time, not bind time, so one set after binding still
                // gets the tap; with none set the tap does nothing.
                holder.player.setOnClickListener { listener?.onClick(data) }
            }
            is ImageHolder -> {
                holder.name.text = data.name
                ImageUtils.showImage(activity ?: holder.image.context, holder.image, data.image, R.drawable.rcm_placeholder)
            }
        }
    }
}
