/*
 * Inflates the top bar into itself and exposes its views as fields for the player to wire, except
 * the favourite button, which it handles itself. A tap on that button toggles the current tvModel
 * in ModelPares, refreshes the icon through initFav, posts FavRefreshInfo and reports with the
 * className that init sets beforehand. The player pushes net speed and battery through the
 * setters, and switches the fullscreen-only buttons with onEnterFullscreen and onQuitFullscreen.
 */
package com.belvinor.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.FavRefreshInfo
import com.belvinor.utils.ModelPares
import com.commonlib.utils.TVToast
import org.greenrobot.eventbus.EventBus

/**
 * The live player's top bar: back, title, source, net speed and the buttons the player wires.
 * Portrait shows more_btn; fullscreen shows the favourite, float, cast, timer and battery.
 */
class TvPlayTopLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** The screen and page name given by LiveVideoPlayer.init, for the reports. */
    var activity: FragmentActivity? = null
    var className: String = ""

    /**
     * This init must stay above the fields, because Kotlin runs initialisers and init blocks in
     * written order, and findViewById below needs the inflated layout.
     */
    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.color.player_bar)
        inflate(context, R.layout.tv_play_top_layout, this)
    }

    val back_btn: ImageView = findViewById(R.id.top_back_btn)
    val title_tv: TextView = findViewById(R.id.top_title_tv)
    val playBack: View = findViewById(R.id.top_play_back)
    val from_tv: TextView = findViewById(R.id.top_from_tv)
    val share_btn: View = findViewById(R.id.top_share_btn)
    val xuanfu_btn: View = findViewById(R.id.top_xuanfu_btn)
    val showlisten_btn: View = findViewById(R.id.top_showlisten_btn)
    val touping_btn: View = findViewById(R.id.top_touping_btn)
    val timedCloseBtn: View = findViewById(R.id.top_timed_close_btn)
    /**
     * Nullable because findViewById returns null when the layout lacks this id; showFullscreen
     * then skips it.
     */
    val more_btn: View? = findViewById(R.id.top_more_btn)
    private val netSpeedText: TextView = findViewById(R.id.top_net_speed)
    private val favButton: ImageView = findViewById(R.id.top_fav_btn)
    private val batteryImage: ImageView = findViewById(R.id.top_battery)

    init {
        favButton.setOnClickListener {
            // With no channel in ConstParams, the tap does nothing at all: no toast, change, event
            // or report.
            val tvModel = ConstParams.getInstance().tvModel ?: return@setOnClickListener
            if (ModelPares.getInstance().isFav(tvModel, context)) {
                TVToast.show(context, "您取消了收藏")
                ModelPares.getInstance().removeFav(tvModel, context)
            } else {
                TVToast.show(context, "您添加了收藏")
                ModelPares.getInstance().addFav(tvModel, ConstParams.getInstance().currentItemIndex,
                        ConstParams.getInstance().currentTvIndex, context)
            }
            // The icon is re-read from ModelPares after the change rather than flipped locally, so
            // it always matches what is stored.
            initFav()
            EventBus.getDefault().post(FavRefreshInfo())
            TD.reportTdHorizontal(context, className, "收藏")
        }
    }

    fun init(activity: FragmentActivity, className: String) {
        this.activity = activity
        this.className = className
    }

    fun setNetSpeed(speed: String) {
        netSpeedText.text = speed
    }

    /** level: 0 (empty) to 5 (full). */
    fun setBattery(level: Int) {
        // Levels outside 0..5 are clamped, so -1 is drawn as 0 and 7 as 5. Levels 0 and 1 share
        // the same image.
        batteryImage.setImageResource(BATTERY[level.coerceIn(0, BATTERY.size - 1)])
    }

    /** Shows whether the channel playing is a favourite. */
    fun initFav() {
        val tvModel = ConstParams.getInstance().tvModel
        val fav = tvModel != null && ModelPares.getInstance().isFav(tvModel, context)
        favButton.setImageResource(if (fav) R.drawable.entop_2 else R.drawable.entop_1)
    }

    fun onEnterFullscreen() = showFullscreen(true)

    fun onQuitFullscreen() = showFullscreen(false)

    private fun showFullscreen(full: Boolean) {
        val fullOnly = if (full) View.VISIBLE else View.GONE
        for (view in arrayOf(favButton, xuanfu_btn, touping_btn, timedCloseBtn, batteryImage)) {
            view.visibility = fullOnly
        }
        // more_btn does the opposite of the others: it is shown in portrait and hidden in
        // fullscreen.
        more_btn?.visibility = if (full) View.GONE else View.VISIBLE
    }

    private companion object {
        val BATTERY = intArrayOf(R.drawable.battery_bg_20, R.drawable.battery_bg_20, R.drawable.battery_bg_40,
                R.drawable.battery_bg_60, R.drawable.battery_bg_80, R.drawable.battery_bg_100)
    }
}
