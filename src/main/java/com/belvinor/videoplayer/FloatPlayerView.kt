package com.belvinor.videoplayer

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.weiget.standout.StandOutWindow

/**
 * The floating window: plays the stream handed over by VideoPlayerUtils.showXuanfu over other
 * apps. "返回" brings the app back (its player screen then closes the window), "关闭" closes it.
 */
class FloatPlayerView : StandOutWindow() {

    override fun createView(id: Int): View {
        val view = View.inflate(this, R.layout.float_player, null)
        view.findViewById<TextView>(R.id.float_player_title).text = title
        val player: BannerPLayer = view.findViewById(R.id.float_player_video)
        player.setUp(playUrl, false, title)
        player.startPlayLogic()
        view.findViewById<View>(R.id.float_player_open).setOnClickListener {
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                startActivity(it)
            }
        }
        view.findViewById<View>(R.id.float_player_close).setOnClickListener {
            close(this, FloatPlayerView::class.java, id)
        }
        return view
    }

    override fun onClose(id: Int, view: View) {
        view.findViewById<BannerPLayer>(R.id.float_player_video).release()
        ConstParams.getInstance().isSmallWindowPlay = false
    }

    /** 3/5 of the screen's width, 16:9. */
    override fun getSize(id: Int): IntArray {
        val width = resources.displayMetrics.widthPixels * 3 / 5
        return intArrayOf(width, width * 9 / 16)
    }

    companion object {
        /** The stream and the title the next window plays. */
        var playUrl: String? = null
        var title: String? = null
    }
}
