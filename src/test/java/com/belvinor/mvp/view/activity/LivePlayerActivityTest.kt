/*
 * Robolectric tests that drive LivePlayerActivity against an ApiServer started fresh for each
 * test, checking which stream URL the player reaches from lists, links, lines, the guide,
 * provinces, timers and watch reports. setUp starts the server, calls HomeStart.downloadChannels,
 * and registers each channel's m3u8 with ShadowMediaPlayer; tests that need other URLs register
 * them with stream(). start() keeps the ActivityController so tearDown can take the activity
 * through pause, stop and destroy before it stops the server. Replies come in on other threads, so
 * waitFor polls a condition while advancing the main looper, giving up after ten seconds.
 */
package com.belvinor.mvp.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.belvinor.mvp.view.dialog.CopyRightDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.belvinor.db.ahibernate.dao.impl.LiveWatchImpl
import com.belvinor.eventbus.EndWatchEvent
import com.belvinor.mvp.adapter.PlayerTextAdapter
import com.belvinor.mvp.view.dialog.FeedbackDialog
import com.belvinor.mvp.view.fragment.PlayChannelFragment
import com.belvinor.mvp.view.fragment.YuGaoFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.belvinor.mvp.view.fragment.PlayLineFragment
import com.belvinor.R
import com.belvinor.constant.CommonData
import com.belvinor.home.HomeStart
import com.belvinor.home.HomeStart.reports
import com.belvinor.mvp.bean.TvModel
import com.belvinor.utils.ModelPares
import com.belvinor.videoplayer.LiveVideoPlayer
import com.commonlib.utils.PreferencesUtil
import apiserver.ApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The live player as a list, a search or a link opens it, with the replacement server. */
@RunWith(RobolectricTestRunner::class)
class LivePlayerActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp and stopped in tearDown, so no instance outlives its test.
     */
    private lateinit var server: ApiServer
    /**
     * Nullable so tearDown can skip tests that never started a player, and so a test that destroys
     * the player itself can clear it.
     */
    private var controller: ActivityController<LivePlayerActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start()
        HomeStart.downloadChannels()
        PreferencesUtil.getInstance().putBoolean("notifyWifi", true)
        for (channel in listOf("cctv1/1", "cctv1/2", "hunan/1", "hunan/2", "zhejiang/2", "btvnews/1", "dragon/1")) {
            stream("$HOST$channel.m3u8")
        }
    }

    @After
    fun tearDown() {
        // The ?. chain does nothing when controller is null, which is the case after
        // watchTimeIsRecordedAndReported has already destroyed the activity and cleared the field.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun stream(url: String) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3_600_000, 100))

    private fun channel(fileCode: String, code: String): TvModel =
        ModelPares.getInstance().getTvByItemAndCode(app, fileCode, code)

    private fun start(intent: Intent): LivePlayerActivity {
        // setup() runs create, start and resume. The controller is kept for tearDown and for
        // newIntent in aBlockedChannelOffersTheOthersOfItsColumn.
        controller = Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /** A channel list opens the player with the channel and its place in the list. */
    private fun fromList(tvModel: TvModel) = start(
        Intent(app, LivePlayerActivity::class.java).putExtra("mCurentItem", 0).putExtra("mCurentTvIndex", 0)
            .putExtra("model", tvModel).putExtra("playerType", "default")
    )

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is ten seconds from the first call. Once it passes, check throws
        // IllegalStateException with "never: " followed by what.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "never: $what" }
            // Advances the looper clock by 50 ms and runs the messages that fall due; the short
            // sleep then gives the server threads time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun LivePlayerActivity.player() = findViewById<LiveVideoPlayer>(R.id.live_video_player).currentPlayer

    private fun LivePlayerActivity.waitPlaying(url: String) =
        waitFor("playing $url") { player().getPlayUrl() == url && player().currentState == 2 }

    /** Lays the list out and taps its item at position. */
    private fun tap(list: RecyclerView, position: Int) {
        // A RecyclerView creates view holders only once it is laid out. Measuring exactly 1080 by
        // 4000 and laying it out gives room for the rows; a position that does not fit returns
        // null, and the !! then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private inline fun <reified T : Fragment> LivePlayerActivity.page(index: Int): T {
        // Switching pages lets the pager attach that page's fragment once the looper idles.
        // single() throws unless exactly one fragment of type T is attached.
        findViewById<ViewPager>(R.id.video_player_view_page).currentItem = index
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    @Test
    fun anotherLineAndTheNextAndPreviousChannelPlay() {
        // hunan from list_2 starts on its first line, hunan/1. Tapping row 1 of the line page
        // switches to hunan/2, and next and previous then move between channels.
        val activity = fromList(channel("list_2", "hunan"))
        activity.waitPlaying(HOST + "hunan/1.m3u8")
        tap(activity.page<PlayLineFragment>(1).requireView().findViewById(R.id.play_list), 1)
        activity.waitPlaying(HOST + "hunan/2.m3u8")
        // the next channel's first line is a P2P engine's, which this build lacks: its next line plays
        activity.findViewById<View>(R.id.bottom_next).performClick()
        activity.waitPlaying(HOST + "zhejiang/2.m3u8")
        activity.findViewById<View>(R.id.bottom_pre).performClick()
        // Coming back from zhejiang is expected to play hunan's first line again, not the second
        // line chosen earlier.
        activity.waitPlaying(HOST + "hunan/1.m3u8")
    }

    @Test
    fun aChannelWhoseLinesCarryNoCodesPlaysThemAsTheyAre() {
        fromList(channel("list_3", "dragon")).waitPlaying(HOST + "dragon/1.m3u8")
    }

    @Test
    fun aLinkOpensTheChannelAndItPlaysFromItsSource() {
        CommonData.router(app, "mtv://player.details.page?fileCode=list_1&code=cctv1")
        val activity = start(shadowOf(app).nextStartedActivity)
        activity.waitPlaying(HOST + "cctv1/1.m3u8")
    }

    @Test
    fun aGameLinkPlaysItsStream() {
        val game = "https://game.player-app.example/live.m3u8?room=1&q=hd"
        stream(game)
        // Each "&" in the game URL becomes "_janus_" before Uri.encode, so its own query cannot
        // split the outer one into extra parameters. Waiting on the unchanged URL means the player
        // must undo both steps.
        val link = Robolectric.buildActivity(SchemaActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("belvinor://play?gamePath=" + Uri.encode(game.replace("&", "_janus_")) + "&gameTitle=T&gameFrom=F"))).setup().get()
        start(shadowOf(link).nextStartedActivity).waitPlaying(game)
    }

    @Test
    fun aBlockedChannelOffersTheOthersOfItsColumn() {
        val activity = fromList(channel("list_1", "cctv5"))
        waitFor("the offer") { ShadowDialog.getLatestDialog() is CopyRightDialog }
        val actions = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.copy_right_actions)
        assertEquals("看CCTV-1", (actions.getChildAt(0) as TextView).text)
        actions.getChildAt(0).performClick()
        // the player is single: the link comes back to it
        controller!!.newIntent(shadowOf(activity).nextStartedActivity)
        activity.waitPlaying(HOST + "cctv1/1.m3u8")
    }

    @Test
    fun aChannelTheUserAddsPlaysWhateverItsCopyright() {
        // Here, unlike the test above, cctv5's stream is registered, because this test expects it
        // to play once the user has added it.
        HomeStart.home() // the server's config turns the copyright tip on
        stream(HOST + "cctv5/1.m3u8")
        val activity = fromList(channel("list_1", "cctv5"))
        waitFor("the offer") { ShadowDialog.getLatestDialog() is CopyRightDialog }
        ShadowDialog.getLatestDialog().dismiss()
        // Pressing back with the tip on is expected to show a popup window, taken from the
        // application's shadow as the latest one.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.copy_right_tip_custom).performClick()
        val ask = shadowOf(activity).nextStartedActivityForResult
        val add = Robolectric.buildActivity(CustomFromNetActivity::class.java, ask.intent).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.title_list)
        // More than one item is needed because position 1 is tapped next.
        waitFor("the channels") { (list.adapter?.itemCount ?: 0) > 1 }
        tap(list, 1)
        waitFor("the channel added") { add.isFinishing }
        shadowOf(activity).receiveResult(ask.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        activity.waitPlaying(HOST + "cctv5/1.m3u8")
    }

    @Test
    fun theGuideListsProgrammesAndAPastOnePlaysBack() {
        // a search opens the player on its own channel's province
        val activity = start(
            Intent(app, LivePlayerActivity::class.java).putExtra("mCurentItem", 0).putExtra("mCurentTvIndex", 0)
                .putExtra("activeLocation", false).putExtra("model", channel("list_1", "cctv1")).putExtra("playerType", "default")
        )
        activity.waitPlaying(HOST + "cctv1/1.m3u8")
        val guide = activity.page<YuGaoFragment>(2).requireView()
        val days = guide.findViewById<RecyclerView>(R.id.yu_gao_days)
        // Twelve day entries are expected. Day 6 must be yesterday, since both the programme text
        // and the catch-up URL below use yesterday's date.
        waitFor("the guide") { days.adapter!!.itemCount == 12 }
        tap(days, 6)
        val programs = guide.findViewById<RecyclerView>(R.id.yu_gao_programs)
        assertEquals("00:00 夜间节目 回看", (programs.adapter as PlayerTextAdapter).data[0])
        // Yesterday is now minus 86,400,000 ms (24 hours), formatted as yyyyMMdd.
        val yesterday = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(System.currentTimeMillis() - 86_400_000))
        // The playseek value is the day followed by 000000 and 060000, which covers 00:00 to
        // 06:00, matching the 00:00 programme tapped at row 0.
        val catchUp = HOST + "cctv1/1.m3u8?playseek=${yesterday}000000-${yesterday}060000"
        stream(catchUp)
        tap(programs, 0)
        activity.waitPlaying(catchUp)
    }

    @Test
    fun choosingAProvinceRefreshesTheChannelList() {
        val activity = fromList(channel("list_3", "btvnews"))
        activity.waitPlaying(HOST + "btvnews/1.m3u8")
        val page = activity.page<PlayChannelFragment>(0).requireView()
        val channels = page.findViewById<RecyclerView>(R.id.play_list).adapter as PlayerTextAdapter
        // btvnews from list_3 shows the two channels of its province. Picking province 1 is
        // expected to leave only one.
        assertEquals(listOf("北京新闻", "北京卫视"), channels.data)
        page.findViewById<View>(R.id.play_list_title).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val provinces = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.province_recycler)
        // The popup's province list fills from the server, so the test waits for all three before
        // it taps.
        waitFor("the provinces") { provinces.adapter!!.itemCount == 3 }
        tap(provinces, 1)
        // This is asserted right after the tap, without idling the looper, so the same adapter's
        // data must change during the click itself.
        assertEquals(listOf("东方卫视"), channels.data)
    }

    @Test
    fun feedbackOnTheLineReachesTheServer() {
        val activity = fromList(channel("list_2", "hunan"))
        activity.waitPlaying(HOST + "hunan/1.m3u8")
        tap(activity.findViewById(R.id.video_player_feedback_recycler), 0)
        // reports(...) holds the bodies the server received on that path. Exactly one commit is
        // expected from tapping feedback row 0 on hunan's first line.
        waitFor("the feedback") { reports("report/feedback-commit").size() == 1 }
        val feedback = reports("report/feedback-commit")[0].asJsonObject
        assertEquals("20100", feedback["sourceId"].asString)
        assertEquals("无法播放", feedback["content"].asString)
        waitFor("the thanks") { ShadowDialog.getLatestDialog() is FeedbackDialog }
        assertEquals("反馈成功，感谢您的反馈", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.feedback_text).text)
    }

    @Test
    fun castingFindsNoDeviceAndSaysSo() {
        val activity = fromList(channel("list_2", "hunan"))
        activity.waitPlaying(HOST + "hunan/1.m3u8")
        activity.findViewById<View>(R.id.top_touping_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("未发现可投屏的设备，请确认电视与手机连接同一WiFi", dialog.findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun theSleepTimerStopsPlayback() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = fromList(channel("list_2", "hunan"))
        activity.waitPlaying(HOST + "hunan/1.m3u8")
        activity.findViewById<View>(R.id.top_timed_close_btn).performClick()
        // The sleep timer screen is built from the intent the player started, and its row 1 is
        // chosen.
        val timer = Robolectric.buildActivity(TimeClosureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        tap(timer.findViewById(R.id.title_list), 1)
        // After 14 minutes of looper time the player is still in state 2, and after one more it is
        // in state 0, so the chosen timer must fire between 14 and 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertEquals(2, activity.player().currentState)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(0, activity.player().currentState)
    }

    @Test
    fun watchTimeIsRecordedAndReported() {
        // With TestScheduler as the computation scheduler, Rx timers on that scheduler move only
        // when advanceTimeBy is called. The finally block resets the plugins so other tests get
        // the real scheduler back.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val activity = fromList(channel("list_2", "hunan"))
            activity.waitPlaying(HOST + "hunan/1.m3u8")
            // Advances one second at a time and drains the main looper after each tick, so work
            // posted by one tick runs before the next.
            val watch = { seconds: Int ->
                repeat(seconds) {
                    clock.advanceTimeBy(1, TimeUnit.SECONDS)
                    shadowOf(Looper.getMainLooper()).idle()
                }
            }
            // Worked numbers: 20 s on hunan, whose record has programNo 201, then next to zhejiang
            // and 280 s more. 20 + 280 = 300 s, the five-minute mark, so the report carries 201
            // with viewTime 20.
            watch(20)
            activity.findViewById<View>(R.id.bottom_next).performClick()
            activity.waitPlaying(HOST + "zhejiang/2.m3u8")
            // every 5 minutes the records kept are reported
            watch(280)
            waitFor("the report") { reports("report/watch").size() == 1 }
            val report = reports("report/watch")[0].asJsonObject
            assertEquals(201, report["programNo"].asInt)
            assertEquals(20, report["viewTime"].asInt)
            // The reported records are expected to be removed locally, leaving the table empty
            // before the player is left.
            waitFor("the records sent") { LiveWatchImpl(app).allData.isNullOrEmpty() }
            // leaving records the channel watched and tells the home screen to report it
            controller!!.pause().stop().destroy()
            // Cleared so tearDown does not take the destroyed activity through its lifecycle a
            // second time.
            controller = null
            // Leaving is expected to store one record: zhejiang's programNo 202 with viewTime 280,
            // the seconds since the switch.
            val record = LiveWatchImpl(app).allData!!.single()
            assertEquals(202, record.programNo)
            assertEquals(280, record.viewTime)
            // A sticky event stays in EventBus after it is posted, so it can be checked once the
            // player is gone.
            assertNotNull(EventBus.getDefault().getStickyEvent(EndWatchEvent::class.java))
        } finally {
            RxJavaPlugins.reset()
        }
    }

    private companion object {
        const val HOST = "https://live.player-app.example/"
    }
}
