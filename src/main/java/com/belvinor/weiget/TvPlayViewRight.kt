package com.belvinor.weiget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.SelectProvinceEvent
import com.belvinor.mvp.adapter.PlayerTextAdapter
import com.belvinor.mvp.bean.LiveBean
import com.belvinor.mvp.bean.LiveListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.utils.DensityUtil
import com.belvinor.utils.ModelPares
import com.belvinor.utils.Utils
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

/**
 * The fullscreen channel panel at the right: one live column's channels (tvList), with the
 * previous and next column a tap away; a tap on a channel plays it. The local column lists one
 * province: the one picked (a tap on the column's name picks another), or, without
 * activeLocation, the playing channel's own.
 */
class TvPlayViewRight(private val context: Context) {
    var tvList: List<TvModel>? = null
        private set
    private var columns: List<LiveBean> = emptyList()
    private var columnIndex = 0
    private var activeLocation = true
    private var listener: ((TvModel, Int) -> Unit)? = null
    private val adapter = PlayerTextAdapter()
    private val columnText: TextView
    val popRight: PopupWindow

    init {
        val panel = View.inflate(context, R.layout.tv_play_view_right, null)
        columnText = panel.findViewById(R.id.right_column)
        val list: RecyclerView = panel.findViewById(R.id.right_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        popRight = PopupWindow(panel, DensityUtil.dp2px(context, 240f), ViewGroup.LayoutParams.MATCH_PARENT, true)
        panel.findViewById<View>(R.id.right_pre).setOnClickListener { pre() }
        panel.findViewById<View>(R.id.right_next).setOnClickListener { next() }
        columnText.setOnClickListener {
            val column = columns.getOrNull(columnIndex) ?: return@setOnClickListener
            if (Utils.isArea(column.fileCode)) {
                EventBus.getDefault().post(SelectProvinceEvent(column.id, column.fileCode ?: ""))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val tvModel = tvList?.getOrNull(position) ?: return@setOnItemClickListener
            popRight.dismiss()
            listener?.invoke(tvModel, position)
            EventBus.getDefault().post(RefreshEvent(tvModel, 0, position, columnIndex, 0, "default"))
        }
    }

    /** Told of the channel chosen and its place in tvList. */
    fun setListener(listener: (TvModel, Int) -> Unit) {
        this.listener = listener
    }

    fun setActiveLocation(activeLocation: Boolean) {
        this.activeLocation = activeLocation
    }

    fun init() = update()

    /** Turns to the column of the channel playing. */
    fun update() {
        columns = loadColumns()
        val fileCode = ConstParams.getInstance().tvModel?.columnFileCode
        columnIndex = columns.indexOfFirst { it.fileCode == fileCode }.coerceAtLeast(0)
        load()
    }

    /** Reloads the column shown (the province may have changed). */
    fun refreshData() {
        columns = loadColumns()
        columnIndex = columnIndex.coerceAtMost(columns.size - 1).coerceAtLeast(0)
        load()
    }

    /** Turns to the previous column; false at the first. */
    fun pre(): Boolean {
        if (columnIndex <= 0) return false
        columnIndex--
        load()
        return true
    }

    /** Turns to the next column; false at the last. */
    fun next(): Boolean {
        if (columnIndex >= columns.size - 1) return false
        columnIndex++
        load()
        return true
    }

    fun show(anchor: View) {
        popRight.showAtLocation(anchor, Gravity.END or Gravity.TOP, 0, 0)
    }

    /** Shows the panel at the column of fileCode. */
    fun showColumn(anchor: View?, fileCode: String) {
        columnIndex = columns.indexOfFirst { it.fileCode == fileCode }.coerceAtLeast(0)
        load()
        anchor?.let { show(it) }
    }

    /** The stored live columns but the recommendation page; without them, the playing channel's column. */
    private fun loadColumns(): List<LiveBean> {
        val stored = MMKV.defaultMMKV().decodeParcelable(Const.LIVE_LIST_DATA, LiveListBean::class.java)
                ?.liveBeans?.filter { it.fileCode != "recommend" }
        if (!stored.isNullOrEmpty()) return stored
        val tvModel = ConstParams.getInstance().tvModel ?: return emptyList()
        return listOf(LiveBean(tvModel.columnId, tvModel.columnName, tvModel.columnFileCode))
    }

    private fun load() {
        val column = columns.getOrNull(columnIndex)
        val fileCode = column?.fileCode
        val playing = ConstParams.getInstance().tvModel
        val area = Utils.columnArea(fileCode, activeLocation, playing)
        tvList = when {
            fileCode == null -> null
            area == null -> ModelPares.getInstance().getTvListByItem(context, fileCode)
            else -> ModelPares.getInstance().getTvListByArea(context, fileCode, area)
        }
        columnText.text = listOfNotNull(column?.name ?: "", area).joinToString(" · ")
        adapter.setList(tvList?.map { it.name ?: "" })
        adapter.selected = tvList?.indexOfFirst {
            playing != null && it.televisionId == playing.televisionId && it.code == playing.code
        } ?: -1
    }
}
