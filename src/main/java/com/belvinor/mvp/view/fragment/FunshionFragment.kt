/*
 * Shows the film list in a three-column grid. loadData sends the film list request with the common
 * params through Requests. It takes the data from the answer, puts it into the adapter and shows
 * the empty notice when there is none. A film click is reported under className, and
 * VodPlayerActivity then opens with the film's id and theme id.
 */
package com.belvinor.mvp.view.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.dataReport.TD
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.adapter.FunShionChannelListAdapter
import com.belvinor.mvp.presenter.Requests
import com.belvinor.mvp.view.activity.VodPlayerActivity
import com.belvinor.mvp.view.fragment.base.BaseFragment

/** The film library: every film's poster and name; a film opens in the film player. */
class FunshionFragment : BaseFragment() {
    /**
     * Stays null until initView, so an answer that arrives before then fills no rows.
     */
    private var adapter: FunShionChannelListAdapter? = null
    private var emptyView: View? = null

    override fun layoutId(): Int = R.layout.fragment_funshion

    override fun initView(view: View) {
        emptyView = view.findViewById(R.id.funshion_empty)
        // A tap on the empty notice sends the same request again.
        emptyView?.setOnClickListener { loadData() }
        val recycler = view.findViewById<RecyclerView>(R.id.funshion_recycler)
        recycler.layoutManager = GridLayoutManager(context, 3)
        // Created with no data; its rows arrive from loadData.
        adapter = FunShionChannelListAdapter(requireContext(), null).also { adapter ->
            recycler.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val movie = adapter.getItem(position)
                // The report names the clicked film, followed by "_被点击".
                TD.report(requireContext(), "影视", "${movie.name}_被点击", className)
                startActivity(Intent(context, VodPlayerActivity::class.java)
                    .putExtra("filmLibraryId", movie.id).putExtra("themeId", movie.themeId))
            }
        }
    }

    /** Asks for the films; with none (no server), a tap on the empty notice asks again. */
    override fun loadData() {
        // With no context, for example once the fragment is detached, it returns without sending a
        // request.
        val context = context ?: return
        Requests.send(UserApiModule.getInstance().getFilmList(Requests.params(context))) { answer ->
            val films = Requests.data(answer)
            adapter?.setNewInstance(films)
            // Both null and empty data show the notice, and any film hides it.
            emptyView?.visibility = if (films.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun getClassName(): String = "影视"
}
