/*
 * Robolectric tests of GameLiveActivity as the server from ServerRule answers it. One test checks
 * the tab titles and the rows of the first DouYuFragment's list. The other starts with no active
 * network and expects the error layout, then restores the network, taps that layout and expects
 * the tabs to load and the layout to hide. open() builds the activity and takes it through
 * setup(). tabs() drains the main looper before it reads, so any reload posted by a click has
 * finished first.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.belvinor.R
import com.belvinor.mvp.view.fragment.DouYuFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameLiveActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val server: TestRule = ServerRule()

    private fun open(): GameLiveActivity =
        Robolectric.buildActivity(GameLiveActivity::class.java, Intent(app, GameLiveActivity::class.java)).setup().get()

    private fun tabs(page: GameLiveActivity): List<String> {
        val tabLayout = page.findViewById<TabLayout>(R.id.activity_game_live_tabLayout)
        // Runs every queued main-thread message so the tab count reflects the latest load, for
        // example the one started by the retry click.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun gameLiveShowsOneTabPerGameType() {
        val page = open()
        assertEquals(listOf("英雄联盟", "王者荣耀", "和平精英"), tabs(page))
        // first() throws if no DouYuFragment is attached, so a missing page fails here rather than
        // at the assertion.
        val list = page.supportFragmentManager.fragments.filterIsInstance<DouYuFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.dou_yu_list)
        // Only children the RecyclerView has laid out are read, and each one must be a TextView or
        // the cast throws.
        val rooms = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("峡谷巅峰赛", "职业联赛重播"), rooms)
    }

    @Test
    fun gameLiveRetriesFromTheErrorLayout() {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = manager.activeNetworkInfo
        val network = shadowOf(manager)
        network.setActiveNetworkInfo(null)
        val page = open()
        val error = page.findViewById<View>(R.id.activity_game_live_error_rl)
        assertEquals(View.VISIBLE, error.visibility)

        network.setActiveNetworkInfo(connected)
        error.performClick()
        assertEquals(listOf("英雄联盟", "王者荣耀", "和平精英"), tabs(page))
        assertEquals(View.GONE, error.visibility)
    }
}
