/*
 * Robolectric tests of NewYuGaoActivity, the programme guide, against the server from ServerRule.
 * Each test opens the guide either with the fixed cctv1 model or through the live search, then
 * reads a day's page. day() moves the ViewPager2 and finds the NewYuGaoFragment whose "dateKey"
 * argument matches, and programmes() joins each row's name and state. The tests check the days and
 * states shown, the intents that taps start (live play or playback), calendar reservations after
 * the permission is granted or refused, the reservation list, the catch-up stream, and the
 * favourite toggle.
 */
package com.belvinor.mvp.view.activity

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import apiserver.ApiServer
import com.belvinor.R
import com.belvinor.home.HomeStart
import com.belvinor.videoplayer.LiveVideoPlayer
import com.google.gson.JsonObject
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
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
    private val serverRule = ServerRule()
    @get:Rule
    val server: TestRule = serverRule
    /**
     * The channel every open() passes as "model"; aFavouriteIsKept checks favourite state on this
     * same object.
     */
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

    /**
     * Formats today plus days as yyyyMMdd, so -1 gives yesterday's key. This key is compared with
     * each page fragment's "dateKey" argument.
     */
    private fun dateKey(days: Int) =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().apply { add(Calendar.DATE, days) }.time)

    /** The programme list of the day so many days from today, its page shown. */
    private fun day(guide: NewYuGaoActivity, days: Int): RecyclerView {
        // Today is page 7 of 12, so days runs from -7 to 4. For example, -1 gives page 6 and 2
        // gives page 9, matching titles[9] and the pageIndex 6 sent for yesterday.
        guide.findViewById<ViewPager2>(R.id.yugao_activity_viewPager).currentItem = 7 + days
        shadowOf(Looper.getMainLooper()).idle()
        val page = guide.supportFragmentManager.fragments
            .single { it is NewYuGaoFragment && it.requireArguments().getString("dateKey") == dateKey(days) }
        return page.requireView().findViewById(R.id.yugao_list)
    }

    /** The programmes the page of the day so many days from today shows: name and state. */
    private fun programmes(guide: NewYuGaoActivity, days: Int): List<String> {
        val list = day(guide, days)
        // Only rows the list has laid out are read.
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
        // Exactly one of today's rows must be on air, or single throws.
        assertTrue(programmes(guide, 0).single { it.endsWith("直播中") }.isNotEmpty())

        assertEquals(listOf("夜间节目 回看", "朝闻天下 回看", "午间剧场 回看", "新闻联播 回看"), programmes(guide, -1))
        assertEquals("后天", guide.titles[9])
        assertTrue(programmes(guide, 2).all { it.endsWith("未开始") })
    }

    /**
     * From the live search, with the server's toPlayer on: the programme on air plays live, a past
     * one plays back, and ones to come on two days are reserved and listed in 我的预约.
     */
    @Test
    fun fromLiveSearchTheProgrammesPlayPlayBackOrAreReserved() {
        (ApiServer::class.java.getDeclaredField("app").apply { isAccessible = true }.get(serverRule.server()) as JsonObject)
            .getAsJsonObject("config").addProperty("toPlayer", true)
        HomeStart.home()
        val search = Robolectric.buildActivity(LiveSearchActivity::class.java).setup().get()
        Screens.forgetLastClick()
        search.findViewById<EditText>(R.id.et_live_search).setText("CCTV-1")
        search.findViewById<View>(R.id.live_btn_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        Screens.tapItem(search.findViewById(R.id.rv_live_search_result), 0)
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(NewYuGaoActivity::class.java.name, opened.component!!.className)
        val guide = Robolectric.buildActivity(NewYuGaoActivity::class.java, opened).setup().get()

        val onAir = programmes(guide, 0).indexOfFirst { it.endsWith("直播中") }
        // Tapping the on-air row must start the player live on cctv1.
        Screens.tapItem(day(guide, 0), onAir)
        val live = shadowOf(guide).nextStartedActivity
        assertEquals(LivePlayerActivity::class.java.name, live.component!!.className)
        assertEquals("cctv1", live.getParcelableExtra<TvModel>("model")!!.code)
        assertEquals("default", live.getStringExtra("playerType"))

        // Row 1 of yesterday is expected to start playback from 06:00 to 12:00 that day, sent with
        // page index 6 and row index 1.
        Screens.tapItem(day(guide, -1), 1)
        val back = shadowOf(guide).nextStartedActivity
        assertEquals("playback", back.getStringExtra("playerType"))
        assertEquals("playseek=${dateKey(-1)}060000-${dateKey(-1)}120000", back.getStringExtra("playBackStr"))
        assertEquals(listOf(6, 1), listOf(back.getIntExtra("pageIndex", -1), back.getIntExtra("index", -1)))

        // The test's CalendarProvider is registered under the calendar authority, so reservations
        // written to CalendarContract have somewhere to go.
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        Screens.tapItem(day(guide, 1), 3)
        val asked = shadowOf(guide).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // IntArray(2) holds two zeros, which equal PackageManager.PERMISSION_GRANTED; the refusal
        // test passes -1, PERMISSION_DENIED.
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2))
        assertEquals("新闻联播 已预约", programmes(guide, 1)[3])
        // Once permission has been granted, the day-2 reservation is expected straight away, with
        // no second request.
        Screens.tapItem(day(guide, 2), 0)
        assertEquals("夜间节目 已预约", programmes(guide, 2)[0])
        // A new guide built from the same intent must still show the reservation, so it has to be
        // stored outside the activity.
        val reopened = Robolectric.buildActivity(NewYuGaoActivity::class.java, opened).setup().get()
        assertEquals("新闻联播 已预约", programmes(reopened, 1)[3])

        val reservations = Screens.start(ReservationActivity::class.java) { ReservationActivity.startActivity(it) }
        val rows = reservations.findViewById<RecyclerView>(R.id.recyclerview)
        // Four items are expected, with the two reserved programmes at positions 1 and 3.
        assertEquals(4, rows.adapter!!.itemCount)
        assertEquals(listOf("19:00  CCTV-1 新闻联播", "00:00  CCTV-1 夜间节目"),
            listOf(1, 3).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })

        // the player opened for the past programme plays its catch-up
        val catchUp = "https://live.player-app.example/cctv1/1.m3u8?" + back.getStringExtra("playBackStr")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(catchUp), ShadowMediaPlayer.MediaInfo(3_600_000, 100))
        Screens.resetSchedulers() // the player's timers run on the main looper, as in the app
        val player = Robolectric.buildActivity(LivePlayerActivity::class.java, back).setup()
        HomeStart.waitFor { player.get().findViewById<LiveVideoPlayer>(R.id.live_video_player).currentPlayer.getPlayUrl() == catchUp }
        player.pause().stop().destroy() // it leaves the event bus, which later tests post to
    }

    @Test
    fun aProgrammeToComeIsNotReservedWhenTheCalendarIsRefused() {
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        val guide = open()
        Screens.tapItem(day(guide, 1), 3)
        val asked = shadowOf(guide).lastRequestedPermission
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1, -1))
        assertEquals("新闻联播 未开始", programmes(guide, 1)[3])
        // use closes the cursor. Zero events shows that a refused permission writes nothing to the
        // calendar.
        RuntimeEnvironment.getApplication().contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)!!
            .use { assertEquals(0, it.count) }
    }

    @Test
    fun aFavouriteIsKept() {
        val fav = open().findViewById<ImageView>(R.id.title_bar_ivRight)
        fav.performClick()
        assertTrue(ModelPares.getInstance().isFav(cctv1, RuntimeEnvironment.getApplication()))

        val reopened = open().findViewById<ImageView>(R.id.title_bar_ivRight)
        // After a favourite is added, a new guide is expected to show entop_2; tapping again
        // removes it and is expected to switch the icon to entop_1.
        assertEquals(R.drawable.entop_2, shadowOf(reopened.drawable).createdFromResId)
        reopened.performClick()
        assertFalse(ModelPares.getInstance().isFav(cctv1, RuntimeEnvironment.getApplication()))
        assertEquals(R.drawable.entop_1, shadowOf(reopened.drawable).createdFromResId)
    }
}
