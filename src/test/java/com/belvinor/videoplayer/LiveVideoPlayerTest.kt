/*
 * Runs LiveVideoPlayer and VodVideoPlayer inside a Robolectric activity, with ShadowMediaPlayer
 * giving each URL a duration. Each player callback is recorded in calls, and each EventBus event
 * the players post is recorded in events. setUp puts a three-line channel in ConstParams before
 * building the host, because the host's initView sets the live player up. Tests then idle the main
 * looper so preparation, completion and errors happen, and check what the player shows and which
 * line or episode it asks for next. tearDown unregisters and releases, so one test's player and
 * subscriptions do not reach the next.
 */
package com.belvinor.videoplayer

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvinor.R
import com.belvinor.ad.AdHelperHybridTest
import com.belvinor.ad.TogetherAdControl
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.LoseEfficacyEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.VodPlayEvent
import com.belvinor.eventbus.VodRefreshLineEvent
import com.belvinor.mvp.bean.Episode
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.ad.AdConfigBean
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.commonlib.utils.PreferencesUtil
import com.google.gson.Gson
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.entity.AdProviderEntity
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The players on a screen, as the live and film screens set them up. */
@RunWith(RobolectricTestRunner::class)
class LiveVideoPlayerTest {
    /** A screen holding a live player, set up in initView as the live screen does. */
    class Host : TMBaseActivity() {
        lateinit var player: LiveVideoPlayer

        /**
         * The host reuses a small existing layout; the player is attached over it in initView.
         */
        override fun layoutId(): Int = R.layout.pop_permission_tip

        override fun initView() {
            player = LiveVideoPlayer(this)
            addContentView(player, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600))
            // The host's MMKV is handed to the player before init is called.
            player.mKv = mmkv
            player.init(this, "频道播放页")
        }
    }

    private val calls = mutableListOf<String>()
    private val events = mutableListOf<Any>()
    /**
     * Records prepared, complete and error callbacks with their URL, in order, so a test can
     * compare the whole sequence.
     */
    private val callBack = object : GSYSampleCallBack() {
        override fun onPrepared(url: String?, vararg objects: Any?) {
            calls += "prepared $url"
        }

        override fun onComplete(url: String?, vararg objects: Any?) {
            calls += "complete $url"
        }

        override fun onPlayError(url: String?, vararg objects: Any?) {
            calls += "error $url"
        }
    }
    private lateinit var host: Host

    /**
     * Receives the player's requests to play another line; register in setUp subscribes this and
     * the other handlers.
     */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        events += event
    }

    @Subscribe
    fun onLose(event: LoseEfficacyEvent) {
        events += event
    }

    @Subscribe
    fun onNextEpisode(event: VodRefreshLineEvent) {
        events += event
    }

    @Before
    fun setUp() {
        val channel = TvModel()
        channel.televisionId = 7
        channel.name = "CCTV-1"
        channel.sourceUrls = listOf(LINE, LINE, LINE)
        // Channel, player type and line are set before buildActivity, whose setup runs initView
        // and so player.init.
        ConstParams.getInstance().tvModel = channel
        ConstParams.getInstance().playerType = "default"
        ConstParams.getInstance().currentLine = 0
        // setup drives the activity through creation to resumed, so initView has run when get
        // returns.
        host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.player.setVideoAllCallBack(callBack)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // release comes before onDestroy, so the player stops playing before its views and tickers
        // are torn down.
        host.player.release()
        host.player.onDestroy()
    }

    /** As the live screen plays a line: source label, controls for the kind of playing, play. */
    private fun play(player: LiveVideoPlayer, url: String) {
        // Same order as the live screen: setUp with the URL, the source label, update to choose
        // controls for the playerType, then play.
        player.setUp(url, false, null, HashMap(), "CCTV-1")
        player.setChannelSource(url)
        player.update()
        player.play()
    }

    /**
     * Runs the main looper's tasks that fall due within ms of shadowed time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aStreamPlaysAfterTheWifiPromptAndItsEndTriesTheNextLine() {
        // The line gets a 3000 ms duration and a 100 ms preparation delay. It prepares within the
        // first idles and completes within the 4000 ms idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINE), ShadowMediaPlayer.MediaInfo(3000, 100))
        val player = host.player
        play(player, LINE)
        idle(500)
        // off Wi-Fi the prompt comes first and nothing is prepared
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.ll_check_wifi).visibility)
        // notifyWifi is not set here, so playback stops at the Wi-Fi prompt: the state stays 0 and
        // no callback has arrived.
        assertEquals(0, player.currentState)

        // Only the continue button moves playback past the prompt.
        player.findViewById<View>(R.id.bt_continue_play).performClick()
        idle(500)
        assertEquals(listOf("prepared $LINE"), calls)
        assertEquals(2, player.currentState)
        // setChannelSource puts the line's URL behind the 来源: prefix.
        assertEquals("来源:$LINE", player.findViewById<TextView>(R.id.top_from_tv).text.toString())

        idle(4000)
        assertEquals(listOf("prepared $LINE", "complete $LINE"), calls)
        assertEquals(6, player.currentState)
        val next = events.single() as RefreshEvent
        assertEquals(null, next.tvModel)
        assertEquals(1, next.currentLine)
    }

    @Test
    fun anErrorTriesEachOtherLineThenGivesTheChannelUp() {
        // notifyWifi skips the prompt, and local_loseNum starts at 0, so after the give-up it
        // reads exactly 1.
        PreferencesUtil.getInstance().putBoolean("notifyWifi", true)
        PreferencesUtil.getInstance().putInt("local_loseNum", 0)
        ConstParams.getInstance().currentLine = 2
        val player = host.player
        val lines = mutableListOf<Int>()
        repeat(4) {
            play(player, MISSING)
            idle(500)
            assertEquals(7, player.currentState)
            // the live screen plays the line asked for
            (events.lastOrNull() as? RefreshEvent)?.let {
                lines += it.currentLine
                ConstParams.getInstance().currentLine = it.currentLine
                events.clear()
            }
        }
        assertEquals(List(4) { "error $MISSING" }, calls)
        assertEquals(listOf(0, 1, 2), lines)
        assertEquals(7, (events.single() as LoseEfficacyEvent).televisionId)
        assertEquals(1, PreferencesUtil.getInstance().getInt("local_loseNum", 0))
        // After giving up, the player shows its recommendation area.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.video_player_rcm_root_ll).visibility)
    }

    @Test
    fun aPlaybackFailingOnEveryLineSaysSoAndGivesNothingUp() {
        PreferencesUtil.getInstance().putBoolean("notifyWifi", true)
        ConstParams.getInstance().playerType = "playback"
        val player = host.player
        // With reconnectCount already at 3, matching the channel's three lines, one error shows
        // the tip instead of asking for another line.
        player.reconnectCount = 3
        play(player, MISSING)
        idle(500)
        // In playback mode a failure posts neither a line request nor a give-up.
        assertTrue(events.isEmpty())
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.live_player_tip_layout).visibility)
        assertEquals("当前回看源已失效", player.findViewById<TextView>(R.id.live_player_tip_content).text)
        player.closeTipSub()
    }

    /** Idles the main looper while ms of real time pass (the players' tickers run on real time). */
    private fun pass(ms: Long) = repeat((ms / 50).toInt()) { Thread.sleep(50); idle(0) }

    /**
     * Builds a film player beside the host's live player, with the Wi-Fi prompt skipped. The
     * episode gets a 2000 ms duration, so it completes within a 3000 ms idle.
     */
    private fun vodPlayer(): VodVideoPlayer {
        PreferencesUtil.getInstance().putBoolean("notifyWifi", true)
        ConstParams.getInstance().playerType = "vod"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE), ShadowMediaPlayer.MediaInfo(2000, 100))
        val player = VodVideoPlayer(host)
        host.addContentView(player, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600))
        player.init(host, "风行视频_频道详情页")
        player.setVideoAllCallBack(callBack)
        return player
    }

    @Test
    fun theFilmPlayerAsksForTheNextEpisodeWhenOneEnds() {
        val player = vodPlayer()
        val episodes = listOf(Episode("第1集", EPISODE), Episode("第2集", "b"), Episode("第3集", "c"))
        // Each round plays one episode to its end. After episodes 0 and 1 the player asks for the
        // next one, and after the last it asks for nothing.
        for (select in 0..2) {
            player.setEpisodeData(episodes, select)
            player.setUp(EPISODE, false, episodes[select].name)
            player.play()
            idle(3000)
        }
        assertEquals(List(3) { listOf("prepared $EPISODE", "complete $EPISODE") }.flatten(), calls)
        // the second-to-last asks for the last; the last for nothing
        assertEquals(listOf("第2集" to 1, "第3集" to 2), events.map { (it as VodRefreshLineEvent).let { e -> e.episodesBean?.name to e.index } })
        player.onDestroy()
    }

    @Test
    fun theFilmPlayerShowsAFullBattery() {
        // The battery broadcast is sticky, so the player still receives it when it registers
        // later, and reads a level of 100 out of 100.
        host.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100))
        val battery = vodPlayer().findViewById<ImageView>(R.id.vod_player_battery_iv)
        assertEquals(R.drawable.battery_bg_100, shadowOf(battery.drawable).createdFromResId)
    }

    @Subscribe
    fun onPlayFilm(event: VodPlayEvent) {
        events += event
    }

    @Test
    fun theFilmStartsAfterThePreRollWhenTheUserWentFullScreenAndTheCopyStopsTickingWhenLeft() {
        // Stores an ad config that enables vodPreAdv with the KS provider weighted 1 and marks the
        // user as old. It then registers SilentProvider, whose native listener the test calls to
        // report the ad loaded.
        MMKV.defaultMMKV().encode(TogetherAdControl.AD_CONFIG, Gson().toJson(listOf(AdConfigBean("vodPreAdv", 1, linkedMapOf("KS" to 1)))))
        MMKV.defaultMMKV().encode(TogetherAdControl.OLD_USER, true)
        TogetherAd.addProvider(AdProviderEntity("KS", AdHelperHybridTest.SilentProvider::class.java.name))
        host.player.onDestroy() // the live player's ticker would take the film's copy for its own
        val player = vodPlayer()
        player.patchAd(1, EPISODE)
        (AdProviderLoader.loadAdProvider("KS") as AdHelperHybridTest.SilentProvider).nativeListener!!.onAdLoaded("KS", listOf("ad"))
        // The film starts only once the pre-roll is done in full screen, posting VodPlayEvent with
        // the episode link within 1.5 s of real time.
        val full = player.startWindowFullscreen(host, false, false)
        pass(1500)
        assertEquals(EPISODE, (events.single() as VodPlayEvent).playLink)

        // After leaving full screen, the copy's speed text is overwritten. A ticker still running
        // on the copy would replace "left" within the next 1.5 s.
        player.onBackFullscreen()
        val speed = full.findViewById<TextView>(R.id.vod_player_rat_tv)
        speed.text = "left"
        pass(1500)
        assertEquals("left", speed.text)
        player.onDestroy()
    }

    @Test
    fun aLeftFullWindowCopyOfTheLivePlayerStopsTicking() {
        // The same check for the live player: its full-screen copy's loading-speed text must stay
        // as set once the copy is left.
        val full = host.player.startWindowFullscreen(host, false, false)
        host.player.onBackFullscreen()
        val speed = full.findViewById<TextView>(R.id.tv_player_loading_speed)
        speed.text = "left"
        pass(1500)
        assertEquals("left", speed.text)
    }

    private companion object {
        /**
         * MISSING is given no media info, so playing it ends in an error callback. LINE and
         * EPISODE get durations in the tests that play them.
         */
        const val LINE = "http://127.0.0.1/live/cctv1.m3u8"
        const val MISSING = "http://127.0.0.1/live/missing.m3u8"
        const val EPISODE = "http://127.0.0.1/vod/film-1.mp4"
    }
}
