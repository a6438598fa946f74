package com.belvinor.mvp.view.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.mvp.bean.LivePreview
import com.belvinor.mvp.bean.LiveSourceBean
import com.belvinor.mvp.bean.ShieldStatusBean
import com.belvinor.mvp.bean.SourceSwitchBean
import com.belvinor.mvp.bean.TelevisionBlack
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TvmaoYuGaoBean
import com.belvinor.mvp.contract.LivePreviewContract
import com.belvinor.mvp.presenter.LivePreviewPresenter
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.commonlib.utils.PreferencesUtil
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One day of the programme guide: the channel's programmes on that day, each marked as blocked,
 * on air, to come, or over (with catch-up where the server offers it and the channel has catch-up
 * lines).
 */
class NewYuGaoFragment : BaseFragment(), LivePreviewContract.View {

    private val programmeAdapter = ProgrammeAdapter()

    override fun layoutId() = R.layout.fragment_new_yu_gao

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.yugao_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = programmeAdapter
        }
    }

    /** Asked for when the day is first shown. */
    override fun loadData() {
        LivePreviewPresenter(context, this).getLivePreview(requireArguments().getParcelable(MODEL)!!)
    }

    override fun livePreview(livePreview: LivePreview?, blacks: ArrayList<TelevisionBlack>?) {
        val args = requireArguments()
        @Suppress("UNCHECKED_CAST")
        val lines = args.getSerializable(VIDEO_LIST) as ArrayList<LiveSourceBean>?
        programmeAdapter.day = args.getString(DATE)
        programmeAdapter.blacks = blacks.orEmpty()
        programmeAdapter.catchUp = PreferencesUtil.getInstance().getBoolean("lookBack", false) && !lines.isNullOrEmpty()
        programmeAdapter.setList(livePreview?.programs?.get(args.getString(DATE_KEY).orEmpty()))
    }

    override fun backLine(sourceBackJson: String?) {
    }

    override fun checkShield(statusBean: ShieldStatusBean?, tvmaoYuGaoBean: TvmaoYuGaoBean?, currentItemIndex: Int, back: Boolean) {
    }

    override fun televisionBlacklists(televisionBlacks: ArrayList<TelevisionBlack>?, url: String?) {
    }

    override fun backSourceSwitch(sourceSwitch: SourceSwitchBean?) {
    }

    /** A day's programmes ("HH:mm" times on [day], "yyyy/MM/dd") with their state now. */
    private class ProgrammeAdapter : BaseQuickAdapter<TvmaoYuGaoBean, BaseViewHolder>(R.layout.item_yu_gao) {
        var day: String? = null
        var blacks: List<TelevisionBlack> = emptyList()
        var catchUp = false
        private val format = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

        override fun convert(holder: BaseViewHolder, item: TvmaoYuGaoBean) {
            val start = format.parse("$day ${item.startTime}")!!.time
            val end = format.parse("$day ${item.endTime}")!!.time
            val now = System.currentTimeMillis()
            val state = when {
                blacks.any { it.startTime < end && start < it.endTime } -> "暂停播出"
                now >= end -> if (catchUp) "回看" else "已结束"
                now >= start -> "直播中"
                else -> "未开始"
            }
            holder.setText(R.id.yugao_time, item.startTime)
                .setText(R.id.yugao_name, item.name)
                .setText(R.id.yugao_state, state)
        }
    }

    companion object {
        private const val DATE_KEY = "dateKey"
        private const val DATE = "date"
        private const val MODEL = "model"
        private const val VIDEO_LIST = "videoList"

        /**
         * The page of one day: dateKey (yyyyMMdd) picks the day's programmes, date (yyyy/MM/dd) times
         * them; videoList is the channel's catch-up lines.
         */
        @JvmStatic
        fun newInstance(
            dateKey: String, page: Int, date: String, weekDay: String, tvModel: TvModel, className: String?,
            videoList: ArrayList<LiveSourceBean>?, currentTvIndex: Int, toPlayer: Boolean, activeLocation: Boolean
        ) = NewYuGaoFragment().apply {
            arguments = Bundle().apply {
                putString(DATE_KEY, dateKey)
                putString(DATE, date)
                putParcelable(MODEL, tvModel)
                putSerializable(VIDEO_LIST, videoList)
            }
        }
    }
}
