package com.belvinor.mvp.view.activity

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.belvinor.R
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.view.fragment.NewYuGaoFragment
import com.belvinor.utils.ModelPares
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NewYuGaoActivityTest {
    @get:Rule
    val server: TestRule = ServerRule()
    private val cctv1 = TvModel().apply {
        televisionId = 101
        code = "cctv1"
        name = "CCTV-1"
        columnFileCode = "list_1"
    }

    /** The guide as the live search opens it. */
    private fun open(): NewYuGaoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewYuGaoActivity::class.java)
            .putExtra("model", cctv1).putExtra("className", "直播搜索页_预告")
            .putExtra("currentItemIndex", 0).putExtra("currentTvIndex", 0)
        return Robolectric.buildActivity(NewYuGaoActivity::class.java, intent).setup().get()
    }

    /** The programmes the page of the day so many days from today shows: name and state. */
    private fun programmes(guide: NewYuGaoActivity, days: Int): List<String> {
        val day = Calendar.getInstance().apply { add(Calendar.DATE, days) }
        val dateKey = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(day.time)
        shadowOf(Looper.getMainLooper()).idle()
        val page = guide.supportFragmentManager.fragments
            .single { it is NewYuGaoFragment && it.requireArguments().getString("dateKey") == dateKey }
        val list = page.requireView().findViewById<RecyclerView>(R.id.yugao_list)
        return (0 until list.childCount).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.yugao_name).text.toString() + " " + row.findViewById<TextView>(R.id.yugao_state).text
        }
    }

    @Test
    fun theGuideOpensOnTodayAndShowsAnotherDaysProgrammes() {
        val guide = open()
        val pager = guide.findViewById<ViewPager2>(R.id.yugao_activity_viewPager)
        assertEquals(12, pager.adapter!!.itemCount)
        assertEquals("今天", guide.titles[pager.currentItem])
        assertTrue(programmes(guide, 0).single { it.endsWith("直播中") }.isNotEmpty())

        pager.currentItem = 6
        assertEquals(listOf("夜间节目 回看", "朝闻天下 回看", "午间剧场 回看", "新闻联播 回看"), programmes(guide, -1))
        pager.currentItem = 9
        assertEquals("后天", guide.titles[9])
        assertTrue(programmes(guide, 2).all { it.endsWith("未开始") })
    }

    @Test
    fun aFavouriteIsKept() {
        val fav = open().findViewById<ImageView>(R.id.title_bar_ivRight)
        fav.performClick()
        assertTrue(ModelPares.getInstance().isFav(cctv1, RuntimeEnvironment.getApplication()))

        val reopened = open().findViewById<ImageView>(R.id.title_bar_ivRight)
        assertEquals(R.drawable.entop_2, shadowOf(reopened.drawable).createdFromResId)
        reopened.performClick()
        assertFalse(ModelPares.getInstance().isFav(cctv1, RuntimeEnvironment.getApplication()))
        assertEquals(R.drawable.entop_1, shadowOf(reopened.drawable).createdFromResId)
    }
}
