package com.belvinor.mvp.view.activity

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.widget.LinearLayout
import android.widget.TextView
import com.commonlib.utils.LogUtil
import com.commonlib.utils.PreferencesUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.ExitPlayerEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.mvp.bean.DataObject
import com.belvinor.mvp.bean.PareserBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.dialog.CopyRightDialog
import com.belvinor.mvp.view.fragment.DLNADialogFragment
import com.belvinor.mvp.view.fragment.PlayerMoreDialogFragment
import com.belvinor.service.PareserUrlService
import com.belvinor.utils.MMKVExpireUtils
import com.belvinor.videoplayer.LiveVideoPlayer
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Random

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {
    private var labelView: TextView? = null
    private var linearLayout: LinearLayout? = null
    private var isNetworkReady: Boolean = false
    private var isRetrying: Boolean = false

    private var videoPlayer: LiveVideoPlayer? = null

    private var currentTv: TvModel? = null

    private var parserService: PareserUrlService? = null
    private var orientationUtils: OrientationUtils? = null

    private lateinit var dlnaDialog: DLNADialogFragment
    private var copyRightDialog: CopyRightDialog? = null

    private var isPaused: Boolean = false

    private var textView: TextView? = null

    private var elapsedSeconds = 0L                    // 已播放时长（秒）
    private var activeLocation = true

    private var playerType: String = "default"

    private lateinit var moreDialog: PlayerMoreDialogFragment
    private lateinit var magicIndicator: MagicIndicator

    private fun showExitPromotion() {
        val debugMainCon = mmkv?.decodeBool("debug_con", false)
        // With debug_con set, the raw seconds are used, so the timeLength threshold below is
        // compared against seconds instead of minutes.
        val time = if (debugMainCon == true) elapsedSeconds else elapsedSeconds / 60
        LogUtil.i("本次播放时长:${time}分钟")
        val exitFlag = PreferencesUtil.getInstance().getInt("exitFlag", 0)
        if (exitFlag == 1) {
            val nowTime: Long = System.currentTimeMillis()
            val loseNum = PreferencesUtil.getInstance().getInt("loseNum", 5)
            val loseNumTime = PreferencesUtil.getInstance().getInt("local_loseNum", 0)
            val feedback_cycle = PreferencesUtil.getInstance().getInt("feedback_cycle", 1440)
            val feedback_cycle_startTime =
                PreferencesUtil.getInstance().getLong("feedback_cycle_startTime", 0L)
            val feedback_local_promoteTimes =
                PreferencesUtil.getInstance().getInt("feedback_local_promoteTimes", 0)
            // The feedback prompt (type 3) takes priority once the stored loseNum count reaches
            // its limit. Each path that posts it returns, so at most one prompt is posted per
            // exit.
            if (loseNumTime >= loseNum) {
                if (isWithinCycle(
                        feedback_cycle_startTime,
                        nowTime,
                        feedback_cycle
                    )
                ) {
                    // 在周期内
                    if (feedback_local_promoteTimes < PreferencesUtil.getInstance()
                            .getInt("feedback_promoteTimes", 1)
                    ) {
                        // Every prompt inside a cycle also moves the cycle start to now, so the
                        // window is measured from the latest prompt.
                        PreferencesUtil.getInstance()
                            .putLong("feedback_cycle_startTime", nowTime)
                        PreferencesUtil.getInstance()
                            .putInt("feedback_local_promoteTimes", feedback_local_promoteTimes + 1)
                        EventBus.getDefault().post(
                            ExitPlayerEvent(
                                3,
                                time,
                                0
                            )
                        )
                        return
                    }
                } else {
                    // 不在周期内
                    PreferencesUtil.getInstance()
                        .putLong("feedback_cycle_startTime", nowTime)
                    PreferencesUtil.getInstance()
                        .putInt("feedback_local_promoteTimes", 1)
                    EventBus.getDefault().post(
                        ExitPlayerEvent(
                            3,
                            time,
                            0
                        )
                    )
                    return
                }
            }
            // This point is reached only when no feedback prompt was posted. Its cycle and
            // counters are kept apart from the feedback ones.
            val other_cycle = PreferencesUtil.getInstance().getInt("other_cycle", 10080)
            val timeLength = PreferencesUtil.getInstance().getInt("timeLength", 15)
            val promoteType = PreferencesUtil.getInstance().getInt("promoteType", 1)
            val isRand = PreferencesUtil.getInstance().getInt("isRand", 1)
            val other_cycle_startTime =
                PreferencesUtil.getInstance().getLong("other_cycle_startTime", 0L)
            if (isWithinCycle(other_cycle_startTime, nowTime, other_cycle)) {
                // 在周期内
                val other_local_promoteTimes =
                    PreferencesUtil.getInstance().getInt("other_local_promoteTimes", 0)
                if (other_local_promoteTimes < PreferencesUtil.getInstance()
                        .getInt("other_promoteTimes", 1)
                ) {
                    // The prompt is posted only once the session has lasted at least timeLength
                    // units. Shorter sessions leave the cycle and counter untouched.
                    if (time >= timeLength) {
                        val promoteType =
                            if (isRand == 1) (Random().nextInt(2) + 1) else promoteType
                        PreferencesUtil.getInstance()
                            .putLong("other_cycle_startTime", nowTime)
                        PreferencesUtil.getInstance()
                            .putInt(
                                "other_local_promoteTimes",
                                other_local_promoteTimes + 1
                            )
                        EventBus.getDefault().post(
                            ExitPlayerEvent(
                                promoteType,
                                time,
                                0
                            )
                        )
                    }
                }
            } else {
                // 不在周期内
                if (time >= timeLength) {
                    val promoteType =
                        if (isRand == 1) (Random().nextInt(2) + 1) else promoteType
                    PreferencesUtil.getInstance().putLong("other_cycle_startTime", nowTime)
                    PreferencesUtil.getInstance().putInt("other_local_promoteTimes", 1)
                    EventBus.getDefault().post(
                        ExitPlayerEvent(
                            promoteType,
                            time,
                            0
                        )
                    )
                }
            }
        }
    }

    /**
     * 判断是否在周期内
     */
    private fun isWithinCycle(
        cycle_startTime: Long,
        nowTime: Long,
        cycle: Int
    ): Boolean {
        // Whole minutes since the cycle started, so a 0 start time (never stored) gives a huge
        // value and counts as outside the cycle. Example: a cycle of 1440 with a start 1000
        // minutes ago gives 1440 >= 1000, so it is inside. The boundary minute itself still counts
        // as inside.
        val minute = (nowTime - cycle_startTime) / 60000
        return cycle >= minute
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1026 -> {
                // The permission is recorded with MMKVExpireUtils only when it is denied. The
                // grant result is reported either way.
                if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        MMKVExpireUtils.encode(permissions[0])
                    }
                    TD.reportPhonePermission(this, grantResults[0])
                }
                if (permissions.isNotEmpty()) {
                    // Sharing is retried whatever the grant result was, as long as a permission
                    // was asked.
                    videoPlayer?.getCurrentPlayer()?.share(permissions[0])
                }
            }
            1005 -> {
                permissionTipPop.dismiss()
                isRetrying = false
                // The location result is handled only when activeLocation is false. Location
                // starts only on a grant.
                if (!activeLocation) {
                    if (permissions.isNotEmpty() && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        MMKVExpireUtils.encode(permissions[0])
                    }
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocation()
                    }
                }
            }
            else -> {
                // Any other request code is passed on to the more dialog.
                moreDialog.permissions(requestCode, permissions, grantResults)
            }
        }
    }

    override fun getClassName(): String {
        return "频道播放页"
    }

    override fun reportBatchWatchData(dataObject: DataObject<Any>?) {
        // Local watch records are cleared only after the server confirms with status 1. On failure
        // they stay for the next batch.
        if (dataObject != null && dataObject.status == 1) {
            liveWatchDao.deleteAll()
        }
    }

    override fun feedback(message: String?) {
    }

    companion object

    private class LiveHandler(activity: LivePlayerActivity) : Handler() {
        /**
         * The weak reference keeps queued messages from holding the activity. Messages that arrive
         * after it is finishing are dropped.
         */
        private val weakReference: WeakReference<LivePlayerActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = weakReference.get()
            if (activity == null || activity.isFinishing) {
                return
            }
            when (msg.what) {
                8 -> { // 更新频道数据件
                    val bean = msg.obj as PareserBean

                    // Custom multi-line channels reuse the stored title and skip release, headers
                    // and seek handling.
                    if (activity.playerType == "customTvManyLine") {
                        val title = ConstParams.getInstance().title
                        activity.videoPlayer?.getCurrentPlayer()?.setUp(bean.playUrl, false, null, title)
                        activity.videoPlayer?.getCurrentPlayer()?.setChannelSource("自定义")
                        activity.videoPlayer?.getCurrentPlayer()?.update()
                        activity.videoPlayer?.getCurrentPlayer()?.play()
                    } else {
                        // The current stream is released before setUp so the new URL replaces it.
                        activity.videoPlayer?.getCurrentPlayer()?.release()
                        activity.videoPlayer?.getCurrentPlayer()?.setUp(bean.playUrl, false, null, bean.headers, activity.currentTv?.name)
                        ConstParams.getInstance().title = activity.currentTv?.name
                        ConstParams.getInstance().headers = bean.headers
                        activity.videoPlayer?.getCurrentPlayer()?.setChannelSource(bean.playUrl)
                        activity.videoPlayer?.getCurrentPlayer()?.update()
                        val type = ConstParams.getInstance().playerType
                        val position = ConstParams.getInstance().currentPosition
                        // The resume position is applied only for playback or vod, and only when
                        // it is positive. Live streams always start from the live edge.
                        if (type == "playback" || type == "vod") {
                            if (position > 0L) {
                                activity.videoPlayer?.getCurrentPlayer()?.setSeekOnStart(position)
                            }
                        }
                        activity.videoPlayer?.getCurrentPlayer()?.play()

                        // While projecting, local playback is paused and the new URL is handed to
                        // the DLNA dialog instead.
                        if (activity.inProjection) {
                            GSYVideoManager.onPause()
                            activity.dlnaDialog.setPlayUrl(bean.playUrl)
                        }
                    }
                }
                9 -> { // 切换到下一个线路
                    if (activity.playerType != "customTvManyLine") { // 如果是自定一线路，无法切换
                        var line = ConstParams.getInstance().currentLine
                        // The line index advances with wrap-around. Example: with 3 source URLs,
                        // line 2 becomes 0.
                        line += 1
                        val urlList = activity.currentTv?.sourceUrls
                        if (urlList != null) {
                            if (line >= urlList.size) {
                                line = 0
                            }
                            val ar = RefreshEvent(url = null, index = line, size = 0)
                            activity.refreshEvent(ar)
                        }
                    }
                }
                10 -> {
                    // Unlike message 9, this path also marks the network as ready and switches
                    // lines for custom multi-line channels too.
                    activity.isNetworkReady = true
                    var line = ConstParams.getInstance().currentLine
                    line += 1
                    val urlList = activity.currentTv?.sourceUrls
                    if (urlList != null) {
                        if (line >= urlList.size) {
                            line = 0
                        }
                        val ar = RefreshEvent(url = null, index = line, size = 0)
                        activity.refreshEvent(ar)
                    }
                }
                11 -> {
                    val bean = msg.obj as PareserBean
                    // For this message, playUrl carries a JSON object rather than a URL. Missing
                    // keys become "" and timeOut becomes 0.
                    val json = JSONObject(bean.playUrl)
                    val url = json.optString("url")
                    val ua = json.optString("ua")
                    val filter = json.optString("filter")
                    val timeOut = json.optLong("timeOut")
                    activity.loadParserPage(url, ua, filter, timeOut, bean.headers)
                }
                else -> {

                }
            }
            // The parser task is stopped after every message, including unknown ones.
            activity.parserService?.stopAsyncTask()
        }

    }

}
