package com.belvinor.mvp.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import apiserver.ApiServer
import com.belvinor.R
import com.belvinor.home.HomeStart.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    private fun View.video(): VideoView? = this as? VideoView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).video() } }

    @Test
    fun aFilmLinkPlaysItsEpisodesAndAReopenedFilmResumes() {
        val link = Robolectric.buildActivity(VodSchemaActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("belvinor://vod?videoId=1001&channelId=1&position=0"))).setup().get()
        val page = Robolectric.buildActivity(VodPlayerActivity::class.java, shadowOf(link).nextStartedActivity).setup()
        page.get().waitForTheFilm()
        val video = page.get().findViewById<View>(R.id.pp_player_controller).video()!!
        assertEquals("$FILM/1.mp4", shadowOf(video).videoPath)
        page.get().findViewById<View>(R.id.vod_nex).performClick()
        assertEquals("$FILM/2.mp4", shadowOf(video).videoPath)
        // the page keeps where the episode is, every second
        video.seekTo(42_000)
        Thread.sleep(1_200)
        shadowOf(Looper.getMainLooper()).idle()
        page.pause().stop().destroy()

        val again = Robolectric.buildActivity(VodPlayerActivity::class.java,
            Intent(page.get(), VodPlayerActivity::class.java).putExtra("filmLibraryId", 1001)).setup()
        again.get().waitForTheFilm()
        val resumed = again.get().findViewById<View>(R.id.pp_player_controller).video()!!
        assertEquals("$FILM/2.mp4", shadowOf(resumed).videoPath)
        assertEquals(42_000, resumed.currentPosition)
        again.pause().stop().destroy()
    }

    private companion object {
        const val FILM = "https://vod.player-app.example/film/1001"
    }
}
