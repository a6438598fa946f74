/*
 * Lists the playing channel's lines, one numbered label for each entry in its sourceUrls, and
 * highlights ConstParams' currentLine. The list is rebuilt on each PlayLineEvent. initView calls
 * the handler once itself, so the list is filled before any event arrives.
 */
package com.belvinor.mvp.view.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.PlayLineEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.interfaces.TvPlayItemPCallback
import com.belvinor.mvp.adapter.PlayerTextAdapter
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.view.fragment.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The player's "切换线路" page: the lines of the channel playing; a tap plays that line. */
class PlayLineFragment : BaseFragment() {
    private var listener: TvPlayItemPCallback? = null
    private val adapter = PlayerTextAdapter()

    companion object {
        @JvmStatic
        fun newInstance(param1: String, className: String, tvModel: TvModel, playerType: String) =
            PlayLineFragment().apply {
                // Only the channel is stored. It is used when ConstParams has no channel playing.
                arguments = bundleOf("tvModel" to tvModel)
            }
    }

    fun setListener(listener: TvPlayItemPCallback) {
        this.listener = listener
    }

    override fun layoutId() = R.layout.fragment_play_list

    override fun initView(view: View) {
        val list: RecyclerView = view.findViewById(R.id.play_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            listener?.callback(ConstParams.getInstance().tvModel, position)
            EventBus.getDefault().post(RefreshEvent(null, position))
        }
        EventBus.getDefault().register(this)
        // A null event fills the list at start.
        playLine(null)
    }

    /** A channel or a line began to play. */
    @Subscribe
    fun playLine(event: PlayLineEvent?) {
        val tvModel = ConstParams.getInstance().tvModel ?: arguments?.getParcelable("tvModel")
        // With three source URLs, the labels are formatted with 1, 2 and 3. A null sourceUrls
        // gives a null list.
        adapter.setList(tvModel?.sourceUrls?.indices?.map { getString(R.string.play_line, it + 1) })
        adapter.selected = ConstParams.getInstance().currentLine
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        listener?.destroy()
        super.onDestroyView()
    }
}
