package com.belvinor.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.RefreshEvent
import org.greenrobot.eventbus.EventBus

/**
 * The live player's bottom bar. Portrait shows play/pause, refresh, cast and fullscreen;
 * fullscreen adds the clock, the ratio and, as the kind of playing allows, the channel and line
 * buttons. timeRlt (times and seek bar) and backLive are shown by the player for the kinds that
 * have them.
 */
class TvPlayBottomLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.color.player_bar)
        inflate(context, R.layout.tv_play_bottom_layout, this)
    }

    val playAndPause_ibtn: ImageView = findViewById(R.id.bottom_play_pause)
    val refresh_ibtn: View = findViewById(R.id.bottom_refresh)
    val pre_ibtn: View = findViewById(R.id.bottom_pre)
    val next_ibtn: View = findViewById(R.id.bottom_next)
    val timeRlt: View = findViewById(R.id.bottom_time_layout)
    val currentTime: TextView = findViewById(R.id.current)
    val progress: SeekBar = findViewById(R.id.progress)
    val allTime: TextView = findViewById(R.id.total)
    val backLive: View = findViewById(R.id.bottom_back_live)
    val time_tv: TextView = findViewById(R.id.bottom_time)
    val proportion_btn: View = findViewById(R.id.bottom_proportion)
    val fankui_btn: View = findViewById(R.id.bottom_fankui)
    val xianlu_btn: View = findViewById(R.id.bottom_xianlu)
    val xuantai_btn: View = findViewById(R.id.bottom_xuantai)
    val dlna_btn: View = findViewById(R.id.bottom_dlna)
    val quanp_btn: TextView = findViewById(R.id.bottom_quanp)

    fun onEnterFullscreen() {
        val type = ConstParams.getInstance().playerType
        val live = type == "default" || type == "vod"
        show(live, pre_ibtn, next_ibtn, xuantai_btn)
        show(live || type == "playback", fankui_btn)
        show(live || type == "playback" || type == "customTvManyLine", xianlu_btn)
        show(true, time_tv, proportion_btn)
        show(false, quanp_btn, dlna_btn)
    }

    fun onQuitFullscreen() {
        show(false, pre_ibtn, next_ibtn, xuantai_btn, fankui_btn, xianlu_btn, time_tv, proportion_btn)
        show(true, quanp_btn, dlna_btn)
    }

    /** Leaves playback: the channel plays live again on the line it was on. */
    fun goToLive() {
        show(false, backLive, timeRlt)
        EventBus.getDefault().post(RefreshEvent(null, ConstParams.getInstance().currentLine, type = "default"))
    }

    private fun show(visible: Boolean, vararg views: View) {
        for (view in views) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
