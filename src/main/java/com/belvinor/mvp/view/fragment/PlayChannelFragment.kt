/*
 * Lists a column's channels inside the player and reloads them whenever the column, the province
 * or the playing channel changes. fileCode and columnId start from the arguments, and
 * ToggleListEvent replaces them. load picks an area through Utils.columnArea, then reads either
 * the whole column or that area's list from ModelPares. select highlights the channel that
 * ConstParams says is playing. The page is registered with EventBus from initView until
 * onDestroyView.
 */
package com.belvinor.mvp.view.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.PlayLineEvent
import com.belvinor.eventbus.ProvinceUpdate
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.SelectProvinceEvent
import com.belvinor.eventbus.ToggleListEvent
import com.belvinor.interfaces.TvPlayItemPCallback
import com.belvinor.mvp.adapter.PlayerTextAdapter
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.utils.ModelPares
import com.belvinor.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The player's "选择频道" page: the channels of the playing column; a tap plays one. The local
 * column lists one province: the one picked (a tap on the title picks another), or, without
 * activeLocation, the playing channel's own.
 */
class PlayChannelFragment : BaseFragment() {
    /**
     * Set by the host. While it is null, a tap still posts the RefreshEvent.
     */
    private var listener: TvPlayItemPCallback? = null
    private val adapter = PlayerTextAdapter()
    private var title: TextView? = null
    /**
     * The list last loaded; tap positions and the highlight index refer to it.
     */
    private var tvList: List<TvModel>? = null
    private var columnId = 0
    private var fileCode: String? = null

    companion object {
        @JvmStatic
        fun newInstance(className: String, columnId: Int, columnFileCode: String?, activeLocation: Boolean) =
            PlayChannelFragment().apply {
                arguments = bundleOf(
                    "columnId" to columnId,
                    "columnFileCode" to columnFileCode, "activeLocation" to activeLocation
                )
            }
    }

    fun setListener(listener: TvPlayItemPCallback) {
        this.listener = listener
    }

    override fun layoutId() = R.layout.fragment_play_list

    override fun initView(view: View) {
        // Falls back to 0 when there are no arguments.
        columnId = arguments?.getInt("columnId") ?: 0
        fileCode = arguments?.getString("columnFileCode")
        title = view.findViewById(R.id.play_list_title)
        title?.setOnClickListener {
            // Only an area column reacts to a tap on the title; for any other column the tap does
            // nothing.
            if (Utils.isArea(fileCode)) EventBus.getDefault().post(SelectProvinceEvent(columnId, fileCode ?: ""))
        }
        val list: RecyclerView = view.findViewById(R.id.play_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val tvModel = tvList?.getOrNull(position) ?: return@setOnItemClickListener
            listener?.callback(tvModel, 0)
            // The column's index comes from Utils.getItemIndex, looked up in mmkv by the current
            // fileCode.
            EventBus.getDefault().post(RefreshEvent(tvModel, 0, position, Utils.getItemIndex(mmkv, fileCode), 0, "default"))
        }
        // Registered only after the views and adapter are set up, because the handlers use them.
        EventBus.getDefault().register(this)
        load()
    }

    /** The province picked changed. */
    @Subscribe
    fun provinceUpdate(event: ProvinceUpdate) = load()

    /** A channel of another column plays. */
    @Subscribe
    fun toggleList(event: ToggleListEvent) {
        // The column is switched to the event's one. columnId comes from the playing channel, and
        // the old value is kept when no channel is playing.
        fileCode = event.columnFileCode
        columnId = ConstParams.getInstance().tvModel?.columnId ?: columnId
        load()
    }

    /** A channel began to play. */
    @Subscribe
    fun playLine(event: PlayLineEvent) = select()

    private fun load() {
        // A missing activeLocation argument counts as true. A null area means the whole column is
        // listed.
        val area = Utils.columnArea(fileCode, arguments?.getBoolean("activeLocation") != false, ConstParams.getInstance().tvModel)
        tvList = if (area == null) ModelPares.getInstance().getTvListByItem(context, fileCode)
        else ModelPares.getInstance().getTvListByArea(context, fileCode, area)
        // Column "X" with area "Y" gives the title "X · Y". Either part that is null is left out.
        title?.text = listOfNotNull(tvList?.firstOrNull()?.columnName, area).joinToString(" · ")
        // A channel with a null name is listed as an empty row.
        adapter.setList(tvList?.map { it.name ?: "" })
        select()
    }

    private fun select() {
        val playing = ConstParams.getInstance().tvModel
        // The result is -1 when the list is null or when no channel in it matches the playing one.
        adapter.selected = tvList?.indexOfFirst { it.televisionId == playing?.televisionId } ?: -1
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        listener?.destroy()
        super.onDestroyView()
    }
}
