/*
 * Acts as SearchTvPresenter's view to list the server's channels, then adds a tapped one with a
 * direct addUserTelevision request with cover set to true. On status 1 the channel's id joins the
 * set stored under Const.MY_CUSTOM_TV, the set the splash screen rebuilds from the server, and the
 * screen closes.
 */
package com.belvinor.mvp.view.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.adapter.SearchTvAdapter
import com.belvinor.mvp.bean.OnlineCustomBean
import com.belvinor.mvp.contract.SearchTvContract
import com.belvinor.mvp.presenter.Requests.params
import com.belvinor.mvp.presenter.Requests.send
import com.belvinor.mvp.presenter.SearchTvPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.weiget.TvTitleBar
import com.commonlib.utils.TVToast

/**
 * Adds a channel from the server's list to the user's own channels, which the player plays
 * whatever their copyright; finishes with RESULT_OK once the server has taken one.
 */
class CustomFromNetActivity : TMBaseActivity(), SearchTvContract.View {
    private val adapter = SearchTvAdapter()

    override fun layoutId() = R.layout.activity_title_list

    override fun initView() {
        val titleBar: TvTitleBar = findViewById(R.id.title_list_bar)
        titleBar.setTvTitleText(getString(R.string.copy_right_tip_custom))
        titleBar.ivReturn.setOnClickListener { finish() }
        val list: RecyclerView = findViewById(R.id.title_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The bean is looked up by the tapped position when the click happens.
        adapter.setOnItemClickListener { _, _, position -> add(adapter.getItem(position)) }
        SearchTvPresenter(this, this).getTelevisionList()
    }

    override fun televisionList(dataList: ArrayList<OnlineCustomBean>?) {
        adapter.setList(dataList)
    }

    private fun add(channel: OnlineCustomBean) {
        send(UserApiModule.getInstance().addUserTelevision(params(this, "televisionId", channel.televisionId, "cover", true))) {
            if (it?.status == 1) {
                // The stored set is copied into a new HashSet before adding; a missing key or a
                // null decode starts from an empty set.
                val ids = HashSet(mmkv.decodeStringSet(Const.MY_CUSTOM_TV, HashSet()) ?: HashSet())
                // Ids are kept as decimal text, e.g. televisionId 42 becomes "42"; adding one
                // already present leaves the set as it was.
                ids.add("${channel.televisionId}")
                mmkv.encode(Const.MY_CUSTOM_TV, ids)
                setResult(RESULT_OK)
                finish()
            } else {
                // Any other status, or a null answer, keeps the screen open with the server's
                // message or the app's fallback text.
                TVToast.show(this, it?.msg ?: getString(R.string.custom_add_failed))
            }
        }
    }
}
