package com.belvinor.mvp.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import apiserver.ApiServer
import com.belvinor.R
import com.belvinor.home.HomeStart.reports
import com.belvinor.home.HomeStart.waitFor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** The film page as its share link opens it, with the replacement server. */
@RunWith(RobolectricTestRunner::class)
class VodPlayerActivityTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun VodPlayerActivity.waitForTheFilm() {
        waitFor { findViewById<TextView>(R.id.details_title_tv).text.isNotEmpty() }
    }

    /**
     * Depth-first search for the first VideoView at or below this view; it returns null if there
     * is none.
     */
    private fun View.video(): VideoView? = this as? VideoView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).video() } }

    /**
     * The default query asks for film 1002 on channel 1 at position 2, and the player is built
     * from the intent VodSchemaActivity started.
     */
    private fun openLink(query: String = "videoId=1002&channelId=1&position=2"): ActivityController<VodPlayerActivity> {
        val link = Robolectric.buildActivity(VodSchemaActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("belvinor://vod?$query"))).setup().get()
        return Robolectric.buildActivity(VodPlayerActivity::class.java, shadowOf(link).nextStartedActivity).setup()
    }

    @Test
    fun aFilmLinkPlaysItsEpisodeAndAReopenedFilmResumes() {
        val page = openLink()
        page.get().waitForTheFilm()
        val video = page.get().findViewById<View>(R.id.pp_player_controller).video()!!
        // With position=2 the link opens 3.mp4, and the previous button steps back to 2.mp4.
        assertEquals("$FILM/3.mp4", shadowOf(video).videoPath)
        page.get().findViewById<View>(R.id.vod_pre).performClick()
        assertEquals("$FILM/2.mp4", shadowOf(video).videoPath)
        // the page keeps where the episode is, every second
        video.seekTo(42_000)
        // Sleeping over a second of real time and then idling the looper lets the once-a-second
        // save record 42,000 ms before the page is destroyed.
        Thread.sleep(1_200)
        shadowOf(Looper.getMainLooper()).idle()
        page.pause().stop().destroy()

        // the link's episode gives way to the film's history
        val again = openLink()
        again.get().waitForTheFilm()
        val resumed = again.get().findViewById<View>(R.id.pp_player_controller).video()!!
        assertEquals("$FILM/2.mp4", shadowOf(resumed).videoPath)
        // The reopened link still says position 2, but the saved history wins: 2.mp4 at 42,000 ms
        // rather than 3.mp4 from the start.
        assertEquals(42_000, resumed.currentPosition)
        again.pause().stop().destroy()
    }

    @Test
    fun theControlsPlayAndPauseFollowTheVideoAndSeek() {
        val page = openLink()
        page.get().waitForTheFilm()
        val video = page.get().findViewById<View>(R.id.pp_player_controller).video()!!
        shadowOf(video).setDuration(600_000)
        video.seekTo(65_000)
        val current = page.get().findViewById<TextView>(R.id.current)
        // 65,000 ms shows as 01:05 and 600,000 ms as 10:00, while the seek bar uses raw
        // milliseconds for its progress and max.
        waitFor { current.text == "01:05" }
        assertEquals("10:00", page.get().findViewById<TextView>(R.id.total).text)
        val bar = page.get().findViewById<SeekBar>(R.id.progress)
        assertEquals(listOf(65_000, 600_000), listOf(bar.progress, bar.max))

        val playAndPause = page.get().findViewById<ImageView>(R.id.vod_playAndPause)
        // ic_stop_media shows while playing; each click toggles playback and the icon together.
        assertEquals(R.drawable.ic_stop_media, shadowOf(playAndPause.drawable).createdFromResId)
        playAndPause.performClick()
        assertEquals(false, video.isPlaying)
        assertEquals(R.drawable.ic_play_media, shadowOf(playAndPause.drawable).createdFromResId)
        playAndPause.performClick()
        assertEquals(true, video.isPlaying)
        assertEquals(R.drawable.ic_stop_media, shadowOf(playAndPause.drawable).createdFromResId)

        // letting go of the seek bar seeks there
        val drag = shadowOf(bar).onSeekBarChangeListener
        // The listener is called directly: starting a touch, setting progress to 300,000 and
        // stopping the touch seeks the video to that point.
        drag.onStartTrackingTouch(bar)
        bar.progress = 300_000
        drag.onStopTrackingTouch(bar)
        assertEquals(300_000, video.currentPosition)
        page.pause().stop().destroy()
    }

    @Test
    fun aLinkWithAPartNotANumberOpensTheFilmWithoutThatPart() {
        // channelId=one is not a number, yet the film still opens with its title, so the bad part
        // is dropped rather than failing the link.
        val page = openLink("videoId=1002&channelId=one&position=2")
        page.get().waitForTheFilm()
        assertEquals("晴空小馆", page.get().findViewById<TextView>(R.id.details_title_tv).text.toString())
        page.pause().stop().destroy()
    }

    @Test
    fun aRecommendedFilmReportsThePlayTimeOfTheFilmBefore() {
        val clock = TestScheduler()
        // A TestScheduler replaces the computation scheduler, so the play-time count advances only
        // when the test moves the clock, here in 11 one-second steps with the main looper idled
        // after each.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val page = openLink()
            page.get().waitForTheFilm()
            repeat(11) {
                clock.advanceTimeBy(1, TimeUnit.SECONDS)
                shadowOf(Looper.getMainLooper()).idle()
            }
            Screens.tapItem(page.get().findViewById(R.id.details_hot_recycler), 0)
            val report = waitFor { reports("report/film-watch").firstOrNull() }!!.asJsonObject
            // Tapping a recommended film makes the page report the film before it: id 1002 with 11
            // seconds watched.
            assertEquals(listOf("1002", "11"), listOf(report["filmLibraryId"].asString, report["duration"].asString))
            page.pause().stop().destroy()
        } finally {
            RxJavaPlugins.reset()
        }
    }

    private companion object {
        const val FILM = "https://vod.player-app.example/film/1002"
    }
}
