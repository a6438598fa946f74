/*
 * Finds the tab whose code is "short_play" in the cached init data and hosts PlayLetFragment with
 * that tab's jumpUrl. The URL is null when the init data or the tab is missing.
 */
package com.belvinor.mvp.view.fragment

import android.view.View
import com.belvinor.R
import com.belvinor.mvp.bean.InitBean
import com.belvinor.mvp.view.fragment.base.BaseFragment

/** The short dramas: the "short_play" tab's page, in the playlet web page. */
class ShortPlayFragment : BaseFragment() {

    override fun layoutId(): Int = R.layout.fragment_short_play

    override fun initView(view: View) {
        val url = mmkv.decodeParcelable("init", InitBean::class.java)?.tabs?.firstOrNull { it.code == "short_play" }?.jumpUrl
        childFragmentManager.beginTransaction().replace(R.id.short_play_frame, PlayLetFragment.newInstance(url)).commit()
    }

    override fun getClassName(): String = "短剧"
}
