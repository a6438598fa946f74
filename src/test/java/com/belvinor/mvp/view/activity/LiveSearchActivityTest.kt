/*
 * Robolectric tests of LiveSearchActivity against the server from ServerRule. They cover matching
 * by part of a name, the empty view once the server stops, the order of the search history and its
 * clearing, the refusal of an empty keyword, and which activity a result starts. search() sets the
 * EditText and clicks the search button, and found() reads the names in the result adapter
 * straight after that click, without waiting. tap() drains the main looper before it taps a row.
 * Several tests open more than one activity and check what each one reads from the stored history.
 */
package com.belvinor.mvp.view.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.db.ahibernate.dao.impl.SearchHistoryImpl
import com.belvinor.home.HomeStart.downloadChannels
import com.belvinor.mvp.adapter.LiveSearchResultAdapter
import com.belvinor.mvp.bean.TvModel
import com.belvinor.weiget.FlowLayout
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveSearchActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept as its own field so a test can reach server() and stop it in the middle of the test;
     * the property below is what JUnit applies.
     */
    private val serverRule = ServerRule()
    @get:Rule
    val server: TestRule = serverRule

    /** The search as the live page's search bar opens it. */
    private fun open(): LiveSearchActivity =
        Robolectric.buildActivity(LiveSearchActivity::class.java, Intent(app, LiveSearchActivity::class.java)).setup().get()

    private fun results(search: LiveSearchActivity) =
        search.findViewById<RecyclerView>(R.id.rv_live_search_result).adapter as LiveSearchResultAdapter

    /** Types the keyword and taps search, the double-tap filter's last tap forgotten first. */
    private fun search(search: LiveSearchActivity, keyword: String) {
        Screens.forgetLastClick()
        search.findViewById<EditText>(R.id.et_live_search).setText(keyword)
        search.findViewById<View>(R.id.live_btn_search).performClick()
    }

    private fun found(search: LiveSearchActivity, keyword: String): List<String> {
        search(search, keyword)
        // The names are read without idling the looper, and a result with a null name makes !!
        // throw.
        return results(search).data.map { it.name!! }
    }

    /** Taps the result in that row. */
    private fun tap(search: LiveSearchActivity, row: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        Screens.tapItem(search.findViewById(R.id.rv_live_search_result), row)
    }

    @Test
    fun searchFindsChannelsByPartOfTheirName() {
        assertEquals(listOf("湖南卫视", "浙江卫视", "北京卫视", "东方卫视", "广东卫视"), found(open(), "卫视"))
    }

    @Test
    fun aFailedSearchShowsTheEmptyViewNotTheLastResults() {
        val search = open()
        assertEquals(5, found(search, "卫视").size)
        // Stopping the server means the next search fails. The adapter must then show its empty
        // view with no rows, not the five results from before.
        serverRule.server().stop()
        assertEquals(listOf<String>(), found(search, "CCTV"))
        assertTrue(results(search).hasEmptyView())
    }

    @Test
    fun historyKeepsTheNewestFirstAndIsCleared() {
        val search = open()
        found(search, "CCTV")
        found(search, "新闻")
        found(search, "cctv")
        // "cctv" and "CCTV" are expected as separate entries, with the newest search first.
        assertEquals(listOf("cctv", "新闻", "CCTV"), SearchHistoryImpl(app).allData.map { it.name })

        // A second activity must show the stored history as tags in the same order. After delete,
        // a third activity must keep the section hidden, so clearing has to reach storage and not
        // only the view.
        val again = open()
        val tags = again.findViewById<FlowLayout>(R.id.search_history_flowlayout)
        assertEquals(listOf("cctv", "新闻", "CCTV"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        again.findViewById<View>(R.id.search_history_delete_iv).performClick()
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_search_history).visibility)
        assertEquals(View.GONE, open().findViewById<View>(R.id.ll_search_history).visibility)
    }

    @Test
    fun anEmptySearchIsRefused() {
        val search = open()
        // An empty keyword must show the toast, leave the results hidden and add nothing to the
        // history.
        search(search, "")
        assertEquals("请输入频道名称", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, search.findViewById<View>(R.id.rv_live_search_result).visibility)
        assertTrue(SearchHistoryImpl(app).allData.isEmpty())
    }

    @Test
    fun aResultOpensThePlayerOnThatChannel() {
        // list_3's channels are downloaded first; the test expects the fourth result to be the
        // channel with code "dragon".
        downloadChannels("list_3")
        val search = open()
        assertEquals("东方卫视", found(search, "卫视")[3])
        tap(search, 3)
        val player = shadowOf(search).nextStartedActivity
        assertEquals(LivePlayerActivity::class.java.name, player.component!!.className)
        assertEquals("dragon", player.getParcelableExtra<TvModel>("model")!!.code)
        assertEquals("default", player.getStringExtra("playerType"))
    }

    /** With "to_player" a result opens the guide, told the channel's column and its place there. */
    @Test
    fun withToPlayerAResultOpensTheGuide() {
        downloadChannels("list_1")
        // The "to_player" flag is written to the default MMKV instance before the search opens.
        MMKV.defaultMMKV().encode("to_player", true)
        val search = open()
        assertEquals(listOf("CCTV-13"), found(search, "13"))
        tap(search, 0)
        val guide = shadowOf(search).nextStartedActivity
        assertEquals(NewYuGaoActivity::class.java.name, guide.component!!.className)
        assertEquals("cctv13", guide.getParcelableExtra<TvModel>("model")!!.code)
        // CCTV-13 is expected at column index 0 and channel index 2 of list_1.
        assertEquals(0, guide.getIntExtra("currentItemIndex", -1))
        assertEquals(2, guide.getIntExtra("currentTvIndex", -1))
    }
}
