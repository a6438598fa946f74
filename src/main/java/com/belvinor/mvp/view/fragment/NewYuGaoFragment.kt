package com.belvinor.mvp.view.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.eventbus.PermissionsEvent
import com.belvinor.mvp.bean.LivePreview
import com.belvinor.mvp.bean.LiveSourceBean
import com.belvinor.mvp.bean.ShieldStatusBean
import com.belvinor.mvp.bean.SourceSwitchBean
import com.belvinor.mvp.bean.TelevisionBlack
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TvmaoYuGaoBean
import com.belvinor.mvp.contract.LivePreviewContract
import com.belvinor.mvp.presenter.LivePreviewPresenter
import com.belvinor.mvp.view.activity.LivePlayerActivity
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.utils.CalendarReminderUtils
import com.belvinor.utils.PermissionUtils
import com.belvinor.utils.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.commonlib.utils.PreferencesUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One day of the programme guide: the channel's programmes on that day, each marked as blocked,
 * on air, to come (or reserved), or over (with catch-up where the server offers it and the channel
 * has catch-up lines). The one on air plays live, one with catch-up plays back, and one to come is
 * reserved: a calendar event with a reminder at its start.
 */
class NewYuGaoFragment : BaseFragment(), LivePreviewContract.View {

    private val programmeAdapter = ProgrammeAdapter()
    /** The programme to reserve once the calendar permission, being asked for, is given. */
    private var toReserve: TvmaoYuGaoBean? = null

    override fun layoutId() = R.layout.fragment_new_yu_gao

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.yugao_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = programmeAdapter
        }
        programmeAdapter.setOnItemClickListener { _, _, position -> tap(position) }
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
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
        programmeAdapter.channel = args.getParcelable<TvModel>(MODEL)!!.name
        programmeAdapter.blacks = blacks.orEmpty()
        programmeAdapter.catchUp = PreferencesUtil.getInstance().getBoolean("lookBack", false) && !lines.isNullOrEmpty()
        programmeAdapter.reserved = CalendarReminderUtils.getAllCalendarEvent(requireContext())
            .map { it.title to it.timeStamp }.toMutableSet()
        programmeAdapter.setList(livePreview?.programs?.get(args.getString(DATE_KEY).orEmpty()))
    }

    private fun tap(position: Int) {
        val item = programmeAdapter.data[position]
        when (programmeAdapter.state(item)) {
            LIVE -> play()
            BACK -> play(
                "playerType" to "playback",
                "playBackStr" to "playseek=${seek(programmeAdapter.start(item))}-${seek(programmeAdapter.end(item))}",
                "pageIndex" to requireArguments().getInt(PAGE), "index" to position
            )
            COMING -> if (CALENDAR.all { PermissionUtils.checkPermission(requireContext(), it) }) {
                reserve(item)
            } else {
                toReserve = item
                ActivityCompat.requestPermissions(requireActivity(), CALENDAR, REQUEST_CALENDAR)
            }
        }
    }

    /** The live player on the channel, as the live search opens it, with these extras. */
    private fun play(vararg extras: Pair<String, Any?>) {
        val args = requireArguments()
        val tvModel = args.getParcelable<TvModel>(MODEL)!!
        startActivity(LivePlayerActivity.intent(requireContext(), Utils.getItemIndex(mmkv, tvModel.columnFileCode),
            args.getInt(CURRENT_TV_INDEX), tvModel).putExtras(bundleOf("activeLocation" to args.getBoolean(ACTIVE_LOCATION), *extras)))
    }

    private fun seek(time: Long) = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(time))

    /** The answer to the calendar permission, handed on by the guide. */
    @Subscribe
    fun permissions(event: PermissionsEvent) {
        val item = toReserve
        if (event.requestCode != REQUEST_CALENDAR || item == null) return
        toReserve = null
        if (event.grantResults.isNotEmpty() && event.grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            reserve(item)
        }
    }

    private fun reserve(item: TvmaoYuGaoBean) {
        val title = programmeAdapter.title(item)
        val start = programmeAdapter.start(item)
        CalendarReminderUtils.addCalendarEvent(requireContext(), title, start, programmeAdapter.end(item))
        programmeAdapter.reserved.add(title to start)
        programmeAdapter.notifyItemChanged(programmeAdapter.getItemPosition(item))
    }

    override fun backLine(sourceBackJson: String?) {
    }

    override fun checkShield(statusBean: ShieldStatusBean?, tvmaoYuGaoBean: TvmaoYuGaoBean?, currentItemIndex: Int, back: Boolean) {
    }

    override fun televisionBlacklists(televisionBlacks: ArrayList<TelevisionBlack>?, url: String?) {
    }

    override fun backSourceSwitch(sourceSwitch: SourceSwitchBean?) {
    }

    /**
     * A day's programmes ("HH:mm" times on [day], "yyyy/MM/dd") with their state now; those whose
     * reminder ([title], start) is in the calendar are reserved.
     */
    private class ProgrammeAdapter : BaseQuickAdapter<TvmaoYuGaoBean, BaseViewHolder>(R.layout.item_yu_gao) {
        var day: String? = null
        var channel: String? = null
        var blacks: List<TelevisionBlack> = emptyList()
        var catchUp = false
        var reserved: MutableSet<Pair<String?, Long>> = mutableSetOf()
        private val format = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

        fun start(item: TvmaoYuGaoBean) = format.parse("$day ${item.startTime}")!!.time

        fun end(item: TvmaoYuGaoBean) = format.parse("$day ${item.endTime}")!!.time

        /** The reminder's title: the channel and the programme. */
        fun title(item: TvmaoYuGaoBean) = "$channel ${item.name}"

        fun state(item: TvmaoYuGaoBean): String {
            val start = start(item)
            val end = end(item)
            val now = System.currentTimeMillis()
            return when {
                blacks.any { it.startTime < end && start < it.endTime } -> "暂停播出"
                now >= end -> if (catchUp) BACK else "已结束"
                now >= start -> LIVE
                (title(item) to start) in reserved -> "已预约"
                else -> COMING
            }
        }

        override fun convert(holder: BaseViewHolder, item: TvmaoYuGaoBean) {
            holder.setText(R.id.yugao_time, item.startTime)
                .setText(R.id.yugao_name, item.name)
                .setText(R.id.yugao_state, state(item))
        }
    }

    companion object {
        private const val DATE_KEY = "dateKey"
        private const val PAGE = "page"
        private const val DATE = "date"
        private const val MODEL = "model"
        private const val VIDEO_LIST = "videoList"
        private const val CURRENT_TV_INDEX = "currentTvIndex"
        private const val ACTIVE_LOCATION = "activeLocation"
        private const val LIVE = "直播中"
        private const val BACK = "回看"
        private const val COMING = "未开始"
        private const val REQUEST_CALENDAR = 1030
        private val CALENDAR = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        /**
         * The page of one day: dateKey (yyyyMMdd) picks the day's programmes, date (yyyy/MM/dd) times
         * them, page is the day's place among the guide's days (the player's guide has the same);
         * videoList is the channel's catch-up lines; currentTvIndex and activeLocation go to the player.
         */
        @JvmStatic
        fun newInstance(
            dateKey: String, page: Int, date: String, weekDay: String, tvModel: TvModel, className: String?,
            videoList: ArrayList<LiveSourceBean>?, currentTvIndex: Int, toPlayer: Boolean, activeLocation: Boolean
        ) = NewYuGaoFragment().apply {
            arguments = Bundle().apply {
                putString(DATE_KEY, dateKey)
                putInt(PAGE, page)
                putString(DATE, date)
                putParcelable(MODEL, tvModel)
                putSerializable(VIDEO_LIST, videoList)
                putInt(CURRENT_TV_INDEX, currentTvIndex)
                putBoolean(ACTIVE_LOCATION, activeLocation)
            }
        }
    }
}
