package com.belvinor.mvp.view.activity

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Build
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.baidu.location.LocationClient
import com.commonlib.utils.AppVersionUtil
import com.commonlib.utils.LogUtil
import com.commonlib.utils.NetworkUtils
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.ifmvo.togetherad.core.helper.AdHelperBanner
import com.ifmvo.togetherad.core.helper.AdHelperInter
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.dravera.dlna.DLNAManager
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tvbus.engine.TvBusManager
import com.belvinor.R
import com.belvinor.TvMainApplication
import com.belvinor.ad.hybrid.AdHelperHybridList
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.EndWatchEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.StopFloatEvent
import com.belvinor.eventbus.StopMediaEvent
import com.belvinor.mvp.adapter.LineAdapter
import com.belvinor.mvp.bean.ActionBean
import com.belvinor.mvp.bean.LiveWatchBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.dialog.CopyRightDialog
import com.belvinor.mvp.view.pop.CopyRightTipPop
import com.belvinor.receiver.ConnectionStateMonitor
import com.belvinor.receiver.NetworkChangeReceiver
import com.belvinor.utils.Md5Utils
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.ShowListenUtils
import com.belvinor.utils.SystemUtil
import com.belvinor.videoplayer.FloatPlayerView
import com.belvinor.videoplayer.LiveVideoPlayer
import com.belvinor.weiget.standout.StandOutWindow
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.min
import org.greenrobot.eventbus.EventBus

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    var hybridAdHelper: AdHelperHybridList? = null

    private var handler: LiveHandler? = null

    private var linearLayout: LinearLayout? = null

    private var copyRightTipPop: CopyRightTipPop? = null

    private var interAdHelper: AdHelperInter? = null

    private var locationClient: LocationClient? = null

    private var webView: WebView? = null

    private var customTvSet: Set<String>? = null

    private var networkChangeReceiver: NetworkChangeReceiver? = null

    private var connectionStateMonitor: ConnectionStateMonitor? = null

    private var currentTv: TvModel? = null

    private var lineAdapter: LineAdapter? = null

    private var presenter: TVPlayerPresenter? = null

    private var adContainer2: RelativeLayout? = null

    private var textView: TextView? = null

    private var timePerViewer = 0L

    private var playerType = "default"

    private var copyRightDialog: CopyRightDialog? = null

    private var mLastConfiguration: Configuration? = null

    private var videoPlayer: LiveVideoPlayer? = null //播放器

    private var orientationUtils: OrientationUtils? = null//旋转工具类
    private var autoFullscreen = true
    private var bottomLayout2: RelativeLayout? = null
    private var isLoading: Boolean = false
    private var disposable: Disposable? = null
    private var inProjection: Boolean = false
    private var floatShown = false

    private lateinit var batteryReceiver: BroadcastReceiver

    private lateinit var dateChangeReceiver: BroadcastReceiver

    // 自定义频道页面返回后，若当前频道已加入自定义列表则刷新播放
    private val customTvLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The stored set can come back null, so fall back to an empty set; the cached
                // customTvSet is replaced so later checks see the list as it is after the
                // custom-channel page.
                val set = mmkv.decodeStringSet(Const.MY_CUSTOM_TV, HashSet()) ?: HashSet()
                customTvSet = set
                // televisionId is compared as text because the set holds strings.
                if (set.contains(currentTv?.televisionId.toString())) {
                    copyRightTipPop?.dismiss()
                    currentTv?.let {
                        refreshEvent(RefreshEvent(it))
                    }
                }
            }
        }

    private fun showCopyRightDialog(list: ArrayList<ActionBean>, content: String) {
        // The dialog is built once and reused on later calls.
        if (copyRightDialog == null) {
            copyRightDialog = CopyRightDialog(this, getClassName())
        }
        // Skip when the activity is finishing or the dialog is already up; content is pushed after
        // show() so an open dialog is never refilled.
        if (!isFinishing && copyRightDialog?.isShowing == false) {
            copyRightDialog?.show()
            copyRightDialog?.update(content, list)
        }
    }

    private fun stopTvBus() {
        TvBusManager.stop()
        TvBusManager.tvjBinder?.stop()
        TvBusManager.yunBinder?.stop()
    }

    private fun shareToWeChat(description: String, title: String, webpageUrl: String, shareType: Int) {
        val wxMiniPragram = WXWebpageObject()
        wxMiniPragram.webpageUrl = webpageUrl
        val msg = WXMediaMessage(wxMiniPragram)
        msg.title = title
        msg.description = description
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.phone_logo)
        msg.setThumbImage(bitmap)

        // 构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString() //transaction字段用于唯一标识一个请求
        req.message = msg
        // 0 shares to a single chat; any other value goes to the timeline.
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession  //WXSceneSession是分享到好友会话
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline   //WXSceneTimeline是分享到朋友圈
        }
        // Without the WeChat app the request is not sent; the toast is skipped while finishing.
        if (TvMainApplication.getWxApi().isWXAppInstalled) {
            TvMainApplication.getWxApi().sendReq(req)
        } else {
            if (!isFinishing) {
                TVToast.show(this, "您尚未安装微信客户端")
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // updateFrom returns a mask of changed fields and also copies newConfig in, so the next
        // call compares against this one; with no stored configuration the mask is 0 and no resize
        // happens.
        if ((mLastConfiguration?.updateFrom(newConfig) ?: 0) and ActivityInfo.CONFIG_SCREEN_SIZE != 0) {
            val screenLayout = newConfig.screenLayout
            // Only the embedded player is resized; fullscreen sizing is left to the player.
            if (videoPlayer?.isIfCurrentIsFullscreen() == false) {
                adjustPlayerHeight()
            }
        }

        // The player receives the change only when isPageHidden is set and the activity is not
        // paused.
        if (isPageHidden && !isPaused) {
            videoPlayer?.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    private fun adjustPlayerHeight() {
        val screenWidth = ScreenUtil.getScreenRealWidth(this)
        val screenHeight = ScreenUtil.getScreenRealHeight(this)
        bottomLayout2?.layoutParams?.let {
            // 16:9 height from the shorter screen side, e.g. 1080x2340 gives 1080*9/16 = 607
            // (integer division).
            it.height = min(screenWidth, screenHeight) * 9 / 16
        }
        // Reassigning the same params triggers a new layout so the height takes effect.
        bottomLayout2?.layoutParams = bottomLayout2?.layoutParams
    }


    private var isPageHidden: Boolean = false
    private var isPaused = false


    override fun onResume() {
        super.onResume()
        hybridAdHelper?.resumeNativeAd()
        // Restarts what onPause paused; onPause may have skipped the pause, so this must tolerate
        // an engine that is still running.
        TvBusManager.reStart()
        TvBusManager.tvjBinder?.restart()
        TvBusManager.yunBinder?.restart()
        floatShown = false
        if (ConstParams.getInstance().isSmallWindowPlay) {
            // The floating player is closed because playback returns to this screen.
            StandOutWindow.close(this, FloatPlayerView::class.java, 0)
            ConstParams.getInstance().isSmallWindowPlay = false
        }
        if (!inProjection) {
            // A pending load starts fresh unless listening mode is on; otherwise the paused video
            // resumes.
            if (isLoading && videoPlayer?.getCurrentPlayer()?.isListenIng != true) {
                videoPlayer?.getCurrentPlayer()?.play()
            } else {
                videoPlayer?.getCurrentPlayer()?.onVideoResume(false)
            }
        }
        // Listening mode and the loading flag only span one pause/resume cycle.
        videoPlayer?.isListenIng = false
        isLoading = false
        isPaused = false
        getNetSpeed().start()
        EventBus.getDefault().post(StopMediaEvent())
        EventBus.getDefault().post(StopFloatEvent())
    }

    override fun onPause() {
        super.onPause()
        hybridAdHelper?.pauseNativeAd()
        // The engine keeps streaming while the floating window is shown or audio listening is
        // active.
        if (!floatShown && videoPlayer?.getCurrentPlayer()?.isListenIng != true) {
            TvBusManager.pause()
            TvBusManager.tvjBinder?.pause()
            TvBusManager.yunBinder?.pause()
        }

        videoPlayer?.getCurrentPlayer()?.onVideoPause()
        isPaused = true

        getNetSpeed().stop()
    }

    override fun onStop() {
        super.onStop()
        // The providers hold these sizes statically, so they are reset when this screen leaves
        // view.
        GdtProvider.NativeExpress.setAdSize(-1, -2)
        CsjProvider.NativeExpress.setExpressViewAcceptedSize(0f, 0f)
    }


    override fun onDestroy() {
        customTvLauncher.unregister()
        videoPlayer?.onDestroy()
        videoPlayer?.getCurrentPlayer()?.release()
        webView?.destroy()
        getNetSpeed().onDestroy()
        webView = null
        ConstParams.getInstance().currentPosition = 0
        orientationUtils?.releaseListener()
        // Dispose only if still live, then drop the reference so it is not disposed twice.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
            disposable = null
        }

        // Reported before teardown, since building the record uses this activity as context.
        reportData(currentTv)
        // Sticky, so subscribers that register after this activity is gone still receive it.
        EventBus.getDefault().postSticky(EndWatchEvent())
        showExitPromotion()
        locationClient?.unRegisterLocationListener(getLocationListener())
        adContainer2?.removeAllViews()

        AdHelperBanner.destroy()//横幅广告
        interAdHelper?.destroy()//插屏广告
        hybridAdHelper?.destroyAllHybridList()//混合列表广告
        handler?.removeCallbacksAndMessages(null)
        ShowListenUtils.getInstace().stopListen(this)
        // Both receivers are lateinit; they must be set and registered before onDestroy or these
        // calls throw.
        unregisterReceiver(batteryReceiver)
        unregisterReceiver(dateChangeReceiver)
        networkChangeReceiver?.let {
            unregisterReceiver(it)
        }
        // The monitor is only handled on Lollipop and above.
        if(connectionStateMonitor!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            connectionStateMonitor?.disable(this)
        }
        TvBusManager.stop()
        TvBusManager.tvjBinder?.stop()
        TvBusManager.yunBinder?.stop()

        EventBus.getDefault().unregister(this)
        val application: Application = TvMainApplication.APPLICTION
        DLNAManager.destroy(application)
        // The superclass runs last, after every listener and resource here is released.
        super.onDestroy()
    }

    /**
     * Starts at construction; each report moves it forward, so a record covers the time since the
     * previous report.
     */
    private var lastReportTime = System.currentTimeMillis()

    /**
     * @param  tvBean 用户观看的频道信息
     */
    fun reportData(tvBean: TvModel?) {
        if (tvBean == null) return
        // 获取当前系统时间戳
        val currentTime = System.currentTimeMillis()
        // Uses the default locale and time zone; built per call because SimpleDateFormat is not
        // thread-safe.
        val formatter1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // 使用SimpleDateFormat将时间戳格式化为字符串
        val startTime = formatter1.format(Date(lastReportTime))
        val endTime = formatter1.format(Date(currentTime))
        // 上报观看信息到本地数据库
        val minTime = PreferencesUtil.getInstance().getInt("reportDelay", 15)
        // Moved forward even when nothing is stored, so a watch too short to record is dropped,
        // not carried into the next one.
        lastReportTime = currentTime
        LogUtil.i("当前频道播放时长：timePerViewer=$timePerViewer;startTime=$startTime;endTime=$endTime;minTime=$minTime")
        // Strictly greater: with the default 15, a value of 15 is not stored and 16 is.
        if (timePerViewer > minTime) {
            // 2 for playback; any other player type counts as 1.
            val watchType = when (playerType) {
                "playback" -> {
                    2
                }
                "default" -> {
                    1
                }
                else -> {
                    1
                }
            }

            getLiveWatchDao().insert(buildWatchBean(tvBean, startTime, endTime, timePerViewer,watchType))
        }
    }

    private fun buildWatchBean(
            tvModel: TvModel,
            startTime: String,
            endTime: String,
            timePerViewer: Long,
            watchType:Int
    ): LiveWatchBean {
        //获取当前网络类型
        val type = if (NetworkUtils.checkNetworkWifi(this)) {
            "wifi"
        } else if (NetworkUtils.checkNetwork2G3G4G(this)) {
            "mobile"
        } else {
            "noNetWork"
        }
        val versionCode: Int = AppVersionUtil.getVersionCode(this)
        val userNo = SystemUtil.getAndroidId(this)
        val programNo = tvModel.televisionId
        val tadID = tvModel.columnId
        val ftypeID = tvModel.classificationId
        // Values beyond the Int range are truncated.
        val viewTime = timePerViewer.toInt()
        val wProvince = PreferencesUtil.getInstance().getString("local_province")
        val wCity = PreferencesUtil.getInstance().getString("local_city")
        val versionNo = AppVersionUtil.getStatisticsNo(this)
        val aaid = PreferencesUtil.getInstance().getString("aaid")
        val oaid = PreferencesUtil.getInstance().getString("oaid")
        val brand = Build.BRAND
        val phoneModel = Build.MODEL
        val osVersion = Build.VERSION.RELEASE
        val netOperatorName = SystemUtil.getNetworkOperatorName(this)
        // The signature is the MD5 of versionCode, userNo and the report key joined as strings.
        val sign: String = Md5Utils.getMD5String(versionCode.toString() + userNo + Const.REPORT_KEY)
        return LiveWatchBean(
                aaid = aaid,
                userNo = userNo,
                watchType = watchType,
                originType = ftypeID,
                parentID = tadID,
                deviceID = brand,
                sourceNo = userNo,
                viewTime = viewTime,
                endTime = endTime,
                mnos = netOperatorName,
                nettype = type,
                resVer = oaid,
                own = 1,
                viewPort = 1,
                seqNo = sign,
                startTime = startTime,
                inputType = versionNo,
                mID = phoneModel,
                deviceOS = osVersion,
                programNo = programNo,
                clientID = "android",
                lastLogTime = aaid,
                version = versionCode,
                wProvince = wProvince,
                wCity = wCity
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In the autoFullscreen state the key is only reported and still reaches super; otherwise
        // the activity finishes first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (autoFullscreen) {
                TD.reportTdVertical(this, getClassName(), "物理-返回上一页")
            } else {
                TD.reportTdHorizontal(this, getClassName(), "物理-返回上一页")
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {

        orientationUtils?.backToProtVideo()
        // Leaving window fullscreen uses up the back press.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        // A true result stops here; only the lambda passed in can still run super.onBackPressed()
        // afterwards.
        if (showCopyRightTip {
                    super.onBackPressed()
                }) {
            return
        }
        super.onBackPressed()
    }
}
