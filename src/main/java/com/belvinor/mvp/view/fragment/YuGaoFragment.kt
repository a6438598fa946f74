/*
 * Fetches the channel's guide by its code as a map from "yyyyMMdd" day keys to programmes; the
 * days follow the map's key order. pageIndex (the day shown) and index (the programme picked) are
 * state shared by showDay, play and nextNotice. Playback goes through the listener, with either a
 * playseek range or an empty string meaning live. A PlayLineEvent for another channel resets both
 * indices and reloads.
 */
package com.belvinor.mvp.view.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.NextNoticeEvent
import com.belvinor.eventbus.PlayLineEvent
import com.belvinor.http.UserApiModule
import com.belvinor.interfaces.TvPlayBackCallback
import com.belvinor.mvp.adapter.PlayerTextAdapter
import com.belvinor.mvp.bean.TelevisionBlackListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TvmaoYuGaoBean
import com.belvinor.mvp.presenter.Requests.params
import com.belvinor.mvp.presenter.Requests.send
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.commonlib.utils.TVToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The player's "节目预告" page: the playing channel's programmes, a day at a time, a week back to
 * a few days on. A programme that has ended plays back and the one on air goes back to live; one
 * in the channel's blocked spans is refused. When a programme played back ends, the next follows.
 */
class YuGaoFragment : BaseFragment() {
    private var listener: TvPlayBackCallback? = null
    private val dayAdapter = PlayerTextAdapter()
    private val programAdapter = PlayerTextAdapter()
    private var tvModel: TvModel? = null
    private var programs: Map<String, List<TvmaoYuGaoBean>> = emptyMap()
    private var days: List<String> = emptyList()
    /**
     * -1 means nothing is chosen. The arguments may preset both values so the guide reopens on the
     * player's last pick.
     */
    private var pageIndex = -1
    private var index = -1

    companion object {
        @JvmStatic
        fun newInstance(param1: String, className: String, tvModel: TvModel, pageIndex: Int, index: Int) =
            YuGaoFragment().apply {
                arguments = bundleOf("tvModel" to tvModel, "pageIndex" to pageIndex, "index" to index)
            }
    }

    fun setListener(listener: TvPlayBackCallback) {
        this.listener = listener
    }

    override fun layoutId() = R.layout.fragment_yu_gao

    override fun initView(view: View) {
        tvModel = arguments?.getParcelable("tvModel")
        pageIndex = arguments?.getInt("pageIndex", -1) ?: -1
        index = arguments?.getInt("index", -1) ?: -1
        val dayList: RecyclerView = view.findViewById(R.id.yu_gao_days)
        dayList.layoutManager = GridLayoutManager(context, 4)
        dayList.adapter = dayAdapter
        dayAdapter.setOnItemClickListener { _, _, position -> showDay(position) }
        val programList: RecyclerView = view.findViewById(R.id.yu_gao_programs)
        programList.layoutManager = LinearLayoutManager(context)
        programList.adapter = programAdapter
        programAdapter.setOnItemClickListener { _, _, position -> play(position) }
        EventBus.getDefault().register(this)
        load()
    }

    private fun load() {
        send(UserApiModule.getInstance().livePreview(params(requireContext(), "code", tvModel?.code))) {
            // A null response gives an empty map and no days.
            programs = it?.data?.programs ?: emptyMap()
            days = programs.keys.toList()
            // A label is built from key characters 4–5, a slash, then the rest, which is "MM/dd"
            // for a "yyyyMMdd" key.
            dayAdapter.setList(days.map { day -> day.substring(4, 6) + "/" + day.substring(6) })
            // A preset day is used when it is in range; otherwise today's key is used. If today is
            // absent, indexOf gives -1, so nothing is selected and no programmes are shown.
            showDay(if (pageIndex in days.indices) pageIndex else days.indexOf(format("yyyyMMdd", Date().time)))
        }
    }

    private fun showDay(page: Int) {
        // Changing the day clears the picked programme, so the highlight falls back to the one on
        // air.
        if (page != pageIndex) index = -1
        pageIndex = page
        dayAdapter.selected = page
        val now = System.currentTimeMillis()
        programAdapter.setList(dayPrograms().map {
            // Starts after now means coming, ends after now means live, and anything else can be
            // played back.
            val state = when {
                time(it.startTime) > now -> R.string.yu_gao_coming
                time(it.endTime) > now -> R.string.yu_gao_live
                else -> R.string.yu_gao_back
            }
            "${it.startTime} ${it.name} ${getString(state)}"
        })
        // Highlights the picked programme, otherwise the one on air, or -1 when there is neither.
        programAdapter.selected = if (index >= 0) index else dayPrograms().indexOfFirst { time(it.startTime) <= now && now < time(it.endTime) }
    }

    /**
     * getOrNull turns a pageIndex of -1 into an empty list.
     */
    private fun dayPrograms() = programs[days.getOrNull(pageIndex)] ?: emptyList()

    /** The time "HH:mm" of the day shown, in ms; "24:00" is the next day's start. */
    private fun time(hourMinute: String?) =
        SimpleDateFormat("yyyyMMddHH:mm", Locale.US).parse(days[pageIndex] + hourMinute)?.time ?: 0L

    private fun format(pattern: String, time: Long) = SimpleDateFormat(pattern, Locale.US).format(Date(time))

    private fun play(position: Int) {
        val program = dayPrograms().getOrNull(position) ?: return
        val tvModel = tvModel ?: return
        val start = time(program.startTime)
        val end = time(program.endTime)
        val now = System.currentTimeMillis()
        // Two spans overlap when each starts before the other ends. A programme from 20:00 to
        // 21:00 meets a block from 20:30 to 22:00, but not a block from 21:00 to 22:00, because
        // the comparison is strict.
        val blocked = mmkv.decodeParcelable("local_program_blacklist", TelevisionBlackListBean::class.java)?.dataList
            ?.any { it.televisionId == tvModel.televisionId && it.startTime < end && start < it.endTime } == true
        // The not-started check comes first, so a future programme that is also blocked only shows
        // the toast.
        when {
            start > now -> TVToast.show(requireContext(), getString(R.string.yu_gao_not_started))
            blocked -> listener?.copyright()
            else -> {
                index = position
                programAdapter.selected = position
                // A programme still on air sends an empty string, which returns to live. An ended
                // one sends its start and end as "yyyyMMddHHmmss".
                val playBack = if (end > now) "" else "playseek=" + format("yyyyMMddHHmmss", start) + "-" + format("yyyyMMddHHmmss", end)
                listener?.callback(tvModel, playBack, pageIndex, position)
            }
        }
    }

    /** The programme played back ended: the next one, on the next day after the last. */
    @Subscribe
    fun nextNotice(event: NextNoticeEvent) {
        // Plays the next programme of the same day, otherwise the first of the next day. After the
        // last programme of the last day, nothing happens.
        if (index + 1 < dayPrograms().size) {
            play(index + 1)
        } else if (pageIndex + 1 < days.size) {
            showDay(pageIndex + 1)
            // If the next day has no programmes, play(0) returns without playing.
            play(0)
        }
    }

    /** Another channel began to play: its guide. */
    @Subscribe
    fun playLine(event: PlayLineEvent) {
        val playing = ConstParams.getInstance().tvModel
        // The same channel on another line keeps the current day and pick.
        if (playing != null && playing.code != tvModel?.code) {
            tvModel = playing
            // Both indices are cleared so that load opens on today.
            pageIndex = -1
            index = -1
            load()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        listener?.destroy()
        super.onDestroyView()
    }
}
