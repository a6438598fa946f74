package com.belvinor.mvp.view.activity

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager
import com.androidquery.util.AQUtility
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.belvinor.R
import com.belvinor.TvMainApplication
import com.belvinor.ad.AdProviderType
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.TogetherData
import com.belvinor.ad.hybrid.AdHelperHybridList
import com.belvinor.ad.provider.custom.CustomProvider
import com.belvinor.ad.template.BannerPlayerListTemplate
import com.belvinor.ad.template.NativeExpressListTemplate
import com.belvinor.constant.CommonData
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.db.ahibernate.dao.impl.LiveWatchImpl
import com.belvinor.eventbus.AdState
import com.belvinor.eventbus.CopyRightEvent
import com.belvinor.eventbus.DLNAEvent
import com.belvinor.eventbus.EndWatchEvent
import com.belvinor.eventbus.ExitPlayerEvent
import com.belvinor.eventbus.FeedBackEvent
import com.belvinor.eventbus.LoadRcmEvent
import com.belvinor.eventbus.LoseEfficacyEvent
import com.belvinor.eventbus.NetworkChangeEvent
import com.belvinor.eventbus.NetworkEvent
import com.belvinor.eventbus.PatchEvent
import com.belvinor.eventbus.PlayLineEvent
import com.belvinor.eventbus.PlayLineIndexEvent
import com.belvinor.eventbus.PlayerFeedBackEvent
import com.belvinor.eventbus.PlayerMoreEvent
import com.belvinor.eventbus.ProvinceUpdate
import com.belvinor.eventbus.RcmPlayerEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.RequestLocationEvent
import com.belvinor.eventbus.SelectProvinceEvent
import com.belvinor.eventbus.StopFloatEvent
import com.belvinor.eventbus.StopMediaEvent
import com.belvinor.eventbus.SwitchChannelEvent
import com.belvinor.eventbus.TimedCloseEvent
import com.belvinor.eventbus.ToggleListEvent
import com.belvinor.eventbus.XuanfuPlayer
import com.belvinor.interfaces.TvPlayBackCallback
import com.belvinor.interfaces.TvPlayItemPCallback
import com.belvinor.listener.LocationListener
import com.belvinor.mvp.adapter.LineAdapter
import com.belvinor.mvp.adapter.SectionsPagerAdapter
import com.belvinor.mvp.bean.ActionBean
import com.belvinor.mvp.bean.CopyRightBean
import com.belvinor.mvp.bean.DataObject
import com.belvinor.mvp.bean.LiveSourceBean
import com.belvinor.mvp.bean.LiveWatchBean
import com.belvinor.mvp.bean.PareserBean
import com.belvinor.mvp.bean.RcmHotBean
import com.belvinor.mvp.bean.RcmHotListBean
import com.belvinor.mvp.bean.TelevisionBlackListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TwoLevelBean
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.dialog.CommonHintDialog
import com.belvinor.mvp.view.dialog.CopyRightDialog
import com.belvinor.mvp.view.dialog.FeedbackDialog
import com.belvinor.mvp.view.fragment.DLNADialogFragment
import com.belvinor.mvp.view.fragment.PlayChannelFragment
import com.belvinor.mvp.view.fragment.PlayLineFragment
import com.belvinor.mvp.view.fragment.PlayerMoreDialogFragment
import com.belvinor.mvp.view.fragment.YuGaoFragment
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.mvp.view.pop.CopyRightTipPop
import com.belvinor.mvp.view.pop.PermissionTipPop
import com.belvinor.mvp.view.pop.ProvincePop
import com.belvinor.receiver.ConnectionStateMonitor
import com.belvinor.receiver.NetworkChangeReceiver
import com.belvinor.service.PareserUrlService
import com.belvinor.utils.AESUtils
import com.belvinor.utils.MMKVExpireUtils
import com.belvinor.utils.Md5Utils
import com.belvinor.utils.ModelPares
import com.belvinor.utils.NetSpeed
import com.belvinor.utils.PermissionUtils
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.ShowListenUtils
import com.belvinor.utils.StatusBarUtils
import com.belvinor.utils.SystemUtil
import com.belvinor.utils.UIUtils
import com.belvinor.utils.UserMsgUtils
import com.belvinor.utils.Utils
import com.belvinor.utils.jarAes.JarAes
import com.belvinor.videoplayer.FloatPlayerView
import com.belvinor.videoplayer.LiveVideoPlayer
import com.belvinor.weiget.standout.StandOutWindow
import com.commonlib.utils.AppVersionUtil
import com.commonlib.utils.LogUtil
import com.commonlib.utils.NetworkUtils
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.dravera.dlna.DLNAManager
import com.dravera.dlna.DLNAPlayer
import com.dravera.dlna.listener.DLNAStateCallback
import com.google.gson.Gson
import com.ifmvo.togetherad.core.helper.AdHelperBanner
import com.ifmvo.togetherad.core.helper.AdHelperInter
import com.ifmvo.togetherad.core.listener.InterListener
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.igexin.sdk.PushManager
import com.selsaria.huaweiad.provider.HuaweiProvider
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tvbus.engine.TvBusManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.min
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.fourthline.cling.android.AndroidUpnpService
import org.fourthline.cling.model.ModelUtil
import org.fourthline.cling.support.model.PositionInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements the presenter's View callbacks (liveSource, action, levelList, hotData, commitView,
 * reportBatchWatchData) and many EventBus subscribers. Most view fields are nullable and are set
 * in initView or initDlna, so handlers use safe calls and do nothing when a view is missing.
 */
@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION", "UNCHECKED_CAST")
class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    var adContainer: FrameLayout? = null
    private var backImage: ImageView? = null
    private var isAdShowing = false
    var hybridAdHelper: AdHelperHybridList? = null
    private var liveHandler: LiveHandler? = null
    private var hasSeeked = false
    private var pendingSeekPosition: Long = 0
    private var projectionLayout: LinearLayout? = null
    private var projectionBackImage: ImageView? = null
    private var projectionIconImage: ImageView? = null
    private var projectionTitleText: TextView? = null
    private var projectionDeviceText: TextView? = null
    private var projectionStateText: TextView? = null
    private var projectionHintText: TextView? = null
    private var projectionExitText: TextView? = null
    private var projectionPlayImage: ImageView? = null
    private var projectionVolumeDownImage: ImageView? = null
    private var projectionVolumeUpImage: ImageView? = null
    private var projectionSeekBar: SeekBar? = null
    private var projectionTimeText: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var copyRightTipPop: CopyRightTipPop? = null
    private var interAdHelper: AdHelperInter? = null
    private var locationClient: LocationClient? = null
    private var webView: WebView? = null
    private var customTvIds: Set<String>? = null
    private var isLocating = false
    private var isBlocked = false
    private var copyrightChecked = false
    private var isBlacklisted = false
    private var isReported = false
    private var isFromPush = false
    private var hintDialog: CommonHintDialog? = null
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private var connectionStateMonitor: ConnectionStateMonitor? = null
    private var playerContainer: RelativeLayout? = null
    private var parserUrlService: PareserUrlService? = null
    private var lastConfiguration: Configuration? = null
    private var isLandscape = false
    private var isPaused = false
    private var magicIndicator: MagicIndicator? = null
    var viewPager: ViewPager? = null
    private var lineAdapter: LineAdapter? = null
    private var presenter: TVPlayerPresenter? = null
    private var copyRightDialog: CopyRightDialog? = null
    private var tipLayout: RelativeLayout? = null
    private var tipText: TextView? = null
    private var disposable: Disposable? = null
    /**
     * Seconds counted by the one-second timer in onCreate, only while the player is playing or
     * paused and the activity is not paused; it drives the share tip and is never reset.
     */
    private var watchSeconds: Long = 0
    var adLayout: RelativeLayout? = null
    /**
     * One of "default", "vod", "playback", "customTv", "customTvManyLine", "game" or "tv".
     * initView sets it with toString() on a nullable extra, so a missing extra becomes the text
     * "null", which matches no branch there and leads to startSortPlay.
     */
    private var playerType = "default"
    /**
     * Playback string from the programme guide or the "playBackStr" extra; in playback mode
     * playSource appends it to the line url after "#@#", and the guide's destroy callback clears
     * it.
     */
    private var lastUrl = ""
    /**
     * Stays true unless the activity opened straight into full screen; onKeyDown uses it to pick
     * the report and decide whether to finish.
     */
    private var autoFullscreen = true
    /**
     * True while no top banner is shown. Any close or total failure sets it back to true, and a
     * page change in the pager reloads the banner only then.
     */
    private var adDismissed = true
    /**
     * Programme-guide page index from the "pageIndex" extra or from the guide's callback; it is
     * handed to YuGaoFragment and saved with the playback data when the float window opens.
     */
    private var currentLineIndex = -1
    private var canShowShareTip = true
    /**
     * Set true whenever refreshEvent switches to a different model. The first onPrepared after
     * that restarts the watch record clock and clears it, while it is still true liveSource shows
     * an interstitial or pre-roll ad.
     */
    private var canAutoFullscreen = true

    private val netSpeed by lazy { NetSpeed(this) }
    private val listener by lazy { LocationListener() }

    private val liveWatchDao by lazy { LiveWatchImpl(this) }
    /**
     * Decoded from mmkv on first use only, so changes written later during this activity are not
     * seen by the blacklist check in liveSource.
     */
    private val localBlackList by lazy {
        mmkv.decodeParcelable("local_program_blacklist", TelevisionBlackListBean::class.java)
    }
    /**
     * From the "activeLocation" extra, default true; it decides whether province events refresh
     * the right-hand panel or open the province picker, and whether location permission results
     * start locating.
     */
    private var activeLocation = true
    private var isFirstLoad = true
    private val permissionTipPop by lazy { PermissionTipPop(this) }
    private var listIndex = 3
    private var listTag = "list_3"

    /**
     * Casting dialog built when the activity object is created. Its listener's onPlay, posted
     * through AQUtility.post, pauses local playback and switches the control panel into casting
     * mode through playProjection. It shows the remote progress views only for player types other
     * than "default" and, for tv, playback and vod, seeks the remote player to the stored local
     * position.
     */
    private var dlnaDialog = DLNADialogFragment(this, "", getClassName(),
        object : DLNADialogFragment.ProjectionListener {
            override fun onPlay(url: String) {
                AQUtility.post {
                    GSYVideoManager.onPause()
                    val type = ConstParams.getInstance().playerType
                    playProjection(url)
                    // 非默认播放类型时显示投屏进度
                    if (type != "default") {
                        dlnaProgressBar?.visibility = View.VISIBLE
                        dlnaProgressText?.visibility = View.VISIBLE
                    } else {
                        dlnaProgressBar?.visibility = View.GONE
                        dlnaProgressText?.visibility = View.GONE
                    }
                    // The stored position is in milliseconds, as the remote seek takes it; zero or
                    // less skips the seek.
                    if (!TextUtils.isEmpty(type) && (type == "tv" || "playback" == type || "vod" == type)) {
                        val position = ConstParams.getInstance().currentPosition
                        if (position > 0L) {
                            DLNAManager.getDlnaPlayer()?.seekTo(
                                DLNAManager.getDlnaPlayer()?.stringForTime(position.toInt()),
                                null
                            )
                        }
                    }
                }
            }

            // Fills the remote progress bar in seconds: relTime such as "00:01:30" becomes 90 for
            // the progress, trackDurationSeconds sets the maximum, and the text shows both time
            // strings.
            override fun onPositionChanged(positionInfo: PositionInfo?) {
                positionInfo?.relTime?.let {
                    dlnaProgressBar?.progress = ModelUtil.fromTimeString(it).toInt()
                }
                positionInfo?.let {
                    dlnaProgressBar?.max = it.trackDurationSeconds.toInt()
                }
                dlnaProgressText?.text = "${positionInfo?.relTime}/${positionInfo?.trackDuration}"
            }

            // A failed cast clears both the local and the shared projection flag, so network
            // changes and onResume drive local playback again.
            override fun onError(message: String?) {
                AQUtility.post {
                    inProjection = false
                    ConstParams.getInstance().setInProjection(false)
                    TVToast.show(this@LivePlayerActivity, "投屏失败：$message")
                }
            }
        })

    private var moreDialog = PlayerMoreDialogFragment(this, getClassName())

    /**
     * The battery indicator gets level * 10 / scale / 2 in integer steps: a level of 80 on a scale
     * of 100 gives 800 / 100 = 8, then 4; a missing scale extra falls back to 100.
     */
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)
                videoPlayer?.setBattery(level * 10 / scale / 2)
            }
        }
    }

    /**
     * Closes the current watch record through reportData when the date-change broadcast arrives in
     * the first minute after midnight, so records are split at the new day.
     */
    private val dateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val calendar = Calendar.getInstance()
            // 零点日期变化时上报
            if (Intent.ACTION_DATE_CHANGED == intent.action
                && calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
            ) {
                reportData(currentTv)
            }
        }
    }

    /**
     * Page label sent with every interstitial report in showInter.
     */
    private val pageTitle = "播放页插屏"

    /**
     * FLAG_KEEP_SCREEN_ON keeps the display awake for the whole activity. Subscribers are
     * registered before super.onCreate, so events posted while the base class sets up the screen
     * already reach this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        // A copy of the starting configuration; onConfigurationChanged compares each new
        // configuration against it with updateFrom to find which parts changed.
        lastConfiguration = Configuration(resources.configuration)

        try {
            // Push extras, when present, trigger a delivery feedback call. The task id is the MD5
            // of gttask, the push client id and the current time joined as text, so a missing
            // gttask adds the text "null".
            val gttask = intent.getStringExtra("gttask")
            val gtaction = intent.getStringExtra("gtaction")
            // A link gives the position as text.
            seekPosition = intent.getStringExtra("progress")?.toLongOrNull() ?: intent.getLongExtra("progress", 0)

            val cid = PushManager.getInstance().getClientid(this)
            val timestamp = System.currentTimeMillis()
            val taskid = Md5Utils.getMD5String("" + gttask + cid + timestamp)
            if (null != gtaction) {
                // A non-numeric gtaction throws here and the empty catch skips the push feedback;
                // seekPosition is read first, so it is kept either way.
                val action = gtaction.toInt()
                PushManager.getInstance().sendFeedbackMessage(this, gttask, taskid, action)
            }
        } catch (e: Exception) {
        }

        // 注册电池变化广播
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Both receivers are unregistered in onDestroy; the battery action is sticky, so the first
        // battery level arrives right after registering.
        registerReceiver(batteryReceiver, filter)
        val dateFilter = IntentFilter(Intent.ACTION_DATE_CHANGED)
        registerReceiver(dateChangeReceiver, dateFilter)

        // 注册网络变化监听
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            networkChangeReceiver = NetworkChangeReceiver()
            registerReceiver(networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } else {
            connectionStateMonitor = ConnectionStateMonitor()
            connectionStateMonitor?.enable(this)
        }

        // 定时统计观看时长并上报
        val adLazyTime = PreferencesUtil.getInstance().getInt("load_ad_lazy_time", 5)
        val isLoadAdLazy = PreferencesUtil.getInstance().getBoolean(LOAD_AD_LAZY, false)

        // One tick per second, observed on the main thread; onBackpressureDrop discards ticks the
        // main thread cannot take, so counts can lag but never pile up. The subscription is
        // disposed in onDestroy.
        disposable = Flowable.interval(1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Seconds are counted only while the activity is not paused and the player is
                // playing or paused.
                if (videoPlayer != null && !isPaused &&
                    (videoPlayer?.currentPlayer?.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING ||
                            videoPlayer?.currentPlayer?.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE)
                ) {
                    watchSeconds++
                    timePerViewer++
                    elapsedSeconds++
                    LogUtil.i("当前观看时长：${watchSeconds}秒")

                    // After 180 counted seconds the share tip shows once, only in landscape and
                    // only if the player has not been shared; canShowShareTip stops it from
                    // repeating.
                    if (watchSeconds >= 180) {
                        if (canShowShareTip
                            && !videoPlayer!!.isShared
                            && orientationUtils?.isLand == 1
                        ) {
                            canShowShareTip = false
                            videoPlayer!!.showShareTip()
                        }
                    }

                    // Every 300 counted seconds all stored watch records are sent;
                    // reportBatchWatchData deletes them only when the server answers with status
                    // 1, so failed sends are retried on the next round.
                    if (elapsedSeconds % 300 == 0L) {
                        LogUtil.i("使用5分钟")
                        val dataList = liveWatchDao.allData
                        if (!dataList.isNullOrEmpty()) {
                            presenter?.reportBatchWatchData(dataList)
                        }
                    }

                    // With the default of 5 the flag is set at exactly 300 counted seconds; the
                    // equality test makes it fire once.
                    if (isLoadAdLazy && elapsedSeconds == adLazyTime * 60L) {
                        PreferencesUtil.getInstance().putBoolean("load_ad_lazy_show", true)
                    }
                }
            }

        TogetherData.reportUmengEvent(this, "live_player_activity_in")
    }

    /**
     * A relaunch may carry a "model" extra, a fileCode lookup or both; a fileCode lookup replaces
     * the extra model. A model with a code goes through playRcmChannel, which resolves it from the
     * stored lists, and one without a code is played on the "line" extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            var pojo = intent.getParcelableExtra<Parcelable?>("model")
            val line = intent.getIntExtra("line", 0)
            val customModel = parseModelFromIntent(intent)
            if (customModel != null) {
                ConstParams.getInstance().tvModel = customModel
                pojo = customModel
            }
            val model: TvModel? = pojo as TvModel?
            if (model != null) {
                if (null != model.code) {
                    playRcmChannel(
                        model.columnId,
                        model.classificationName,
                        model.columnFileCode,
                        model.code
                    )
                } else {
                    refreshEvent(RefreshEvent(model, line))
                }
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_live_video_player


    private var adCloseButton: ImageView? = null
    private var adClosed = false
    private var handler: LiveHandler? = null
    private var controlLayout: LinearLayout? = null
    private var dlnaBackButton: ImageView? = null
    private var dlnaPlayPauseButton: ImageView? = null
    private var dlnaTitleText: TextView? = null
    private var dlnaFromText: TextView? = null
    private var dlnaSwitchLineText: TextView? = null
    private var dlnaExitText: TextView? = null
    private var dlnaSwitchDeviceText: TextView? = null
    private var dlnaVolumeUpButton: ImageView? = null
    private var dlnaVolumeDownButton: ImageView? = null
    private var dlnaMoreButton: ImageView? = null
    private var dlnaProgressBar: SeekBar? = null
    private var dlnaProgressText: TextView? = null

    /**
     * True while casting. setSourceLabel sets it; the exit button and the cast error clear it.
     * While true, network changes and onResume leave the local player alone, and message 8 hands
     * new urls to the cast dialog.
     */
    var inProjection = false//投射

    private var bottomLayout: LinearLayout? = null
    private var bottomLayout2: RelativeLayout? = null
    private var currentTv: TvModel? = null
    private var parserService: PareserUrlService? = null
    /**
     * Set false at the start of every refreshEvent and true in onPrepared, so it is true only once
     * the current stream is ready; saveProgress, patchEvent and onConfigurationChanged act on the
     * player only then.
     */
    private var isPageHidden = false
    private var advLayout: RelativeLayout? = null
    private var advCloseText: TextView? = null

    internal var bannerLayout: RelativeLayout? = null

    /**
     * Starts false, so the first tap on the cast play/pause button sends play and shows the stop
     * icon.
     */
    private var dlnaPlaying = false

    override fun initView() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        //状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        bottomLayout = findViewById(R.id.live_play_title_bar)
        // The title bar takes the status bar's height, and reassigning layoutParams makes the new
        // height take effect.
        bottomLayout?.layoutParams?.height = statusBarHeight
        bottomLayout?.layoutParams = bottomLayout?.layoutParams
        bottomLayout?.visibility = View.VISIBLE
        bottomLayout2 = findViewById(R.id.live_player_main_rel)
        val screenRealWidth = ScreenUtil.getScreenRealWidth(this)
        // The player area is 16:9 of the real screen width: a width of 1080 gives 1080 * 9 / 16 =
        // 607.
        bottomLayout2?.layoutParams?.height = screenRealWidth * 9 / 16
        bottomLayout2?.layoutParams = bottomLayout2?.layoutParams

        videoPlayer = findViewById(R.id.live_video_player)
        magicIndicator = findViewById(R.id.video_player_magic_indicator)
        viewPager = findViewById(R.id.video_player_view_page)
        controlLayout = findViewById(R.id.live_player_dlna)
        advLayout = findViewById(R.id.live_player_main_adv)
        advCloseText = findViewById(R.id.live_player_main_adv_close_tv)
        bannerLayout = findViewById(R.id.banner_real)
        adContainer = findViewById(R.id.video_player_banner_next)
        adCloseButton = findViewById(R.id.ad_close)
        dlnaBackButton = findViewById(R.id.tv_player_dlna_back_btn)
        dlnaPlayPauseButton = findViewById(R.id.tv_player_dlna_playAndPause_btn)
        dlnaTitleText = findViewById(R.id.tv_player_dlna_title_tv)
        dlnaFromText = findViewById(R.id.tv_player_dlna_from_tv)
        dlnaSwitchLineText = findViewById(R.id.tv_player_dlna_switch_line_tv)
        dlnaExitText = findViewById(R.id.tv_player_dlna_exit_tv)
        dlnaSwitchDeviceText = findViewById(R.id.tv_player_dlna_switch_device_tv)
        dlnaVolumeUpButton = findViewById(R.id.tv_player_dlna_volume_increase)
        dlnaVolumeDownButton = findViewById(R.id.tv_player_dlna_volume_reduce)
        dlnaMoreButton = findViewById(R.id.tv_player_dlna_more_btn)
        dlnaProgressBar = findViewById(R.id.tv_player_dlna_progress_sb)
        dlnaProgressText = findViewById(R.id.tv_player_dlna_progress_tv)

        // A missing stored set becomes an empty set, so later contains checks never meet null.
        val set = mmkv.decodeStringSet(Const.MY_CUSTOM_TV, HashSet<String>())
        if (set == null) {
            customTvIds = HashSet<String>()
        } else {
            customTvIds = set
        }
        // The "model" extra becomes the current channel; a fileCode lookup further down may
        // replace it.
        val parcelable = intent?.getParcelableExtra<TvModel>("model")
        if (parcelable != null) {
            currentTv = parcelable
            ConstParams.getInstance().setTvModel(currentTv)
        }
        activeLocation = if (intent != null) intent.getBooleanExtra(
            "activeLocation",
            true
        ) else true
        videoPlayer?.currentPlayer?.rightView?.setActiveLocation(activeLocation)
        //dlna
        initDlna()

        playerType = intent?.getStringExtra("playerType").toString()
        // A channel with televisionType 2 always plays as "vod", whatever the intent asked for.
        if (currentTv?.televisionType == 2) {
            //节目类的
            playerType = "vod"
        }
        var source = if (intent != null) intent.getStringExtra("source") else ""
        if (source == null) {
            source = ""
        }
        if ("floatPlayer" == source) {
        }
        presenter = TVPlayerPresenter(this, this)
        //直播里面预加载下首页的数据
        val rcmHotList = mmkv?.decodeParcelable(RCM_HOT, RcmHotListBean::class.java)
        // True when there is no stored list or the list is empty; the hot list is then fetched
        // with showRcm false, so it is only cached.
        if (rcmHotList?.listBean?.isEmpty() != false) {
            presenter?.getHotData(false)
        }

        ConstParams.getInstance().setPlayerType(playerType)
        lastUrl = intent?.getStringExtra("playBackStr").toString()
        // These extras set the stored item and tv indices, but parseModelFromIntent below
        // overwrites both when the intent has a "fileCode".
        ConstParams.getInstance().setCurrentItemIndex(
            intent?.getIntExtra(
                "mCurentItem",
                0
            ) ?: 0
        )//播放频道目录二级分类中
        ConstParams.getInstance().setCurrentTvIndex(
            intent?.getIntExtra(
                "mCurentTvIndex",
                0
            ) ?: 0
        )//播放频道小分类中
        val model = parseModelFromIntent(intent)
        if (model != null) {
            currentTv = model
            ConstParams.getInstance().setTvModel(currentTv)
        }

        // For a shared link, missing second-level data is fetched first; levelList then caches it,
        // stores the classification index and plays the model. With cached data only the
        // classification index is stored.
        val type = intent.getStringExtra("type")
        type?.let {
            currentTv?.apply {
                if (it == "share") {
                    val twoLevelList = mmkv.decodeParcelable(
                        Const.LIVE_TWO_LEVEL_DATA + columnFileCode,
                        TwoLevelListBean::class.java
                    )
                    if (twoLevelList?.twoLevelBeans == null) {
                        TVToast.show(this@LivePlayerActivity, "正在获取数据,请稍后")
                        presenter?.getLevelList(
                            columnId,
                            columnFileCode,
                            this,
                            currentPosition,
                            columnFileCode
                        )
                    } else {
                        val classificationIndex = Utils.getClassificationIndex(
                            mmkv, columnFileCode, classificationName
                        )
                        PreferencesUtil.getInstance()
                            .putInt(columnFileCode + CURRENT_AREA, classificationIndex)
                    }

                }

            }

        }

        // The User-Agent header, render type and show type are set before the player is built in
        // setupLivePlayer, which also creates the pager and the first banner.
        appendPlDefaultUA()
        GSYVideoType.setRenderType(GSYVideoType.SUFRACE)
        GSYVideoType.setShowType(1)
        resolveNormalVideoShow()
        setupLivePlayer()
        val autoFullScreen = PreferencesUtil.getInstance().getBoolean("play_sdhp", false)
        // Custom, game and tv links, or the "play_sdhp" preference, start in full screen: the
        // activity turns to landscape if it is not already, and the full-screen back button
        // finishes the activity.
        if (autoFullScreen || playerType == "customTv" || playerType == "customTvManyLine" || playerType == "game" || (playerType == "tv")) {
            autoFullscreen = false
            if (!(orientationUtils?.getIsLand() == 1)) {
                //直接横屏
                orientationUtils?.resolveByClick()
            }
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoPlayer?.startWindowFullscreen(this, true, true)
            videoPlayer?.fullWindowPlayer?.backButton?.setOnClickListener { finish() }
        }

        // The handler must exist before any playing path starts, because playSource, TvBusManager
        // and PareserUrlService report back through it.
        handler = LiveHandler(this)

        // A game link carries its stream as path, title and from, as a custom channel does.
        if (playerType == "customTv" || playerType == "tv" || playerType == "game") {
            startCustomTvPlay()
        } else if (playerType == "customTvManyLine") {
            //自定义直播
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
            val path = intent.getStringExtra("path") ?: ""
            val title = intent.getStringExtra("title")
            val from = intent.getStringExtra("from") ?: ""
            ConstParams.getInstance().setTitle(title)
            ConstParams.getInstance().setPath(path)
            ConstParams.getInstance().setFrom(from)
            playSource(path)
        } else {
            startSortPlay()
        }
        // Records whether Wi-Fi was connected when the screen opened.
        mmkv?.encode("lastWifiStatus", CommonUtil.isWifiConnected(this))
        ConstParams.getInstance().setInProjection(false)
        // Closing the banner clears the container and marks it dismissed, so the next page change
        // in the pager loads a new banner.
        adCloseButton?.setOnClickListener {
            adContainer?.removeAllViews()
            adDismissed = true
            adClosed = true
        }

        //统计青少年模式被展示
        val adolescentMode = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false)
        if (adolescentMode) TD.report(this, "青少年模式", "被展示", getClassName())
    }

    private fun initDlna() {
        dlnaBackButton?.setOnClickListener { finish() }
        dlnaPlayPauseButton?.setOnClickListener {
            if (dlnaPlaying) {
                dlnaPlayPauseButton?.setImageResource(R.drawable.ic_play_media)
                DLNAManager.getDlnaPlayer()?.pause(null)
                dlnaPlaying = false
            } else {
                dlnaPlayPauseButton?.setImageResource(R.drawable.ic_stop_media)
                DLNAManager.getDlnaPlayer()?.play(null)
                dlnaPlaying = true
            }
        }
        dlnaSwitchDeviceText?.setOnClickListener {
            if (dlnaDialog != null && !isFinishing) {
                dlnaDialog?.show(supportFragmentManager, "")
            }
        }
        dlnaSwitchLineText?.setOnClickListener {
            val tvModel = currentTv
            if (tvModel != null) {
                val sourceUrls = tvModel.sourceUrls
                if (sourceUrls != null) {
                    var currentLine = ConstParams.getInstance().getCurrentLine()
                    currentLine += 1
                    if (currentLine >= sourceUrls.size) {
                        currentLine = 0
                    }
                    val event = RefreshEvent(
                        null, currentLine, 0, 0, 0, null, false
                    )
                    refreshEvent(event)
                }
            }
        }

        // Leaving the cast resumes local playback, clears both projection flags, hides the panel
        // and stops the remote player.
        dlnaExitText?.setOnClickListener {
            GSYVideoManager.onResume();
            inProjection = false
            ConstParams.getInstance().setInProjection(inProjection)
            controlLayout?.visibility = View.GONE
            DLNAManager.getDlnaPlayer()?.stop(null)
        }

        dlnaVolumeUpButton?.setOnClickListener { DLNAManager.getDlnaPlayer()?.volumeUp(null) }
        dlnaVolumeDownButton?.setOnClickListener { DLNAManager.getDlnaPlayer()?.volumeDown(null) }
        dlnaMoreButton?.setOnClickListener {
            if (!isFinishing) {
                moreDialog!!.show(supportFragmentManager, "")
            }

        }
        // Dragging the remote progress bar sends its value, in seconds, as a seekBy request when
        // the finger lifts.
        dlnaProgressBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                DLNAManager.getDlnaPlayer()
                    ?.seekBy(null, (seekBar?.progress).toString())
            }
        })
    }

    /** The players ask with the system's default User-Agent unless a source gives its own. */
    private fun appendPlDefaultUA() {
        // Writes into the shared header map, so every later request made with ConstParams headers
        // carries this agent until a source replaces the headers.
        ConstParams.getInstance().headers["User-Agent"] = System.getProperty("http.agent") ?: "Android"
    }

    /** The embedded player shows its title and back button. */
    private fun resolveNormalVideoShow() {
        videoPlayer?.titleTextView?.visibility = View.VISIBLE
        videoPlayer?.backButton?.visibility = View.VISIBLE
    }

    private fun setupLivePlayer() {
        initPlayer()
        configurePlayer()
        initMagicIndicator()
    }

    /** Plays the channel of the intent on its first line, as the intent's kind of playing. */
    private fun startSortPlay() {
        refreshEvent(RefreshEvent(null, type = playerType))
    }

    /** The stream at url now plays on the TV; the panel shows the channel and its source. */
    fun playProjection(url: String) {
        setSourceLabel(url)
    }

    /**
     * Returns null, and leaves the indices alone, when there is no "fileCode" extra. An empty
     * classificationName looks up across the whole item; otherwise the lookup is limited to that
     * classification. The tv index is set to the model's position in the list, and the item index
     * to the stored item index.
     */
    private fun parseModelFromIntent(intent: Intent): TvModel? {
        val fileCode = intent.getStringExtra("fileCode")
        val code = intent.getStringExtra("code")
        val classificationName = intent.getStringExtra("classificationName")
        var model: TvModel? = null
        if (fileCode != null) {
            val tvListByItem: List<TvModel>?
            if (TextUtils.isEmpty(classificationName)) {
                model = ModelPares.getInstance().getTvByItemAndCode(this, fileCode, code)
                tvListByItem = ModelPares.getInstance().getTvListByItem(this, fileCode)
            } else {
                model = ModelPares.getInstance()
                    .getTvByItemAndAreaAndCode(this, fileCode, code, classificationName)
                tvListByItem = ModelPares.getInstance().getTvListByArea(this, fileCode, classificationName)
            }
            val position = Utils.getPosition(tvListByItem, model)
            val itemIndex = Utils.getItemIndex(mmkv, fileCode)
            ConstParams.getInstance().setCurrentTvIndex(position)
            ConstParams.getInstance().setCurrentItemIndex(itemIndex)
        }
        return model
    }


    private var configuration: Configuration? = null
    private var adShowing: Boolean = false

    private var isCompleted = false

    private fun initPlayer() {
        orientationUtils = OrientationUtils(this, videoPlayer)
        orientationUtils?.isEnable = false
        videoPlayer?.init(this, className)
        videoPlayer?.fragmentManager = supportFragmentManager
        videoPlayer?.backButton?.setOnClickListener { v ->
            if (this.showCopyRightTip { finish() }) return@setOnClickListener
            TD.reportTdVertical(this, className, "返回上一页")
            finish()
        }
        videoPlayer?.checkWifiBackButton?.setOnClickListener { v ->
            if (this.showCopyRightTip { finish() }) return@setOnClickListener
            TD.reportTdVertical(this, className, "返回上一页")
            finish()
        }
        //锁屏按钮事件
        videoPlayer?.setLockClickListener { view, lock ->
            TD.reportTdHorizontal(
                this@LivePlayerActivity,
                className,
                "锁定"
            )
            // Rotation is disabled while the screen is locked and enabled again on unlock.
            orientationUtils?.isEnable = !lock
        }

        // 全屏按钮事件
        videoPlayer?.getRealFullscreenButton()?.setOnClickListener { it ->
            TD.reportTdVertical(
                this@LivePlayerActivity,
                className,
                "全屏"
            )
            // The full-screen button turns to landscape only if the activity is not already
            // landscape, then opens the full window with the action bar and status bar hidden.
            if (orientationUtils?.isLand != 1)
                orientationUtils?.resolveByClick()
            videoPlayer?.startWindowFullscreen(this@LivePlayerActivity, true, true)
        }
    }

    private fun configurePlayer() {
        val list = arrayListOf<VideoOptionModel>()
        // The protocol whitelist is a player option so that streams over the listed protocols,
        // such as rtmp and rtsp, are allowed; the option list is global to GSYVideoManager and
        // replaces any earlier list.
        val option = VideoOptionModel(
            1,
            "protocol_whitelist",
            "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data,rtsp,rtmp"
        )
        list.add(option)
        GSYVideoManager.instance().optionModelList = list
        videoPlayer?.setShowFullAnimation(false)
        videoPlayer?.isRotateViewAuto = false
        videoPlayer?.isRotateWithSystem = false
        videoPlayer?.setShowDragProgressTextOnSeekBar(true)
        videoPlayer?.setDismissControlTime(5 * 1000)// 播放控件5秒后隐藏

        videoPlayer?.mKv = mmkv
        videoPlayer?.setNeedLockFull(true)
        videoPlayer?.setVideoAllCallBack(object : GSYSampleCallBack(), VideoAllCallBack {
            // isLoading lets onResume restart playback with play instead of a plain resume. On the
            // first preparation after a channel switch, lastReportTime restarts so the watch
            // record starts when the stream is ready. A pre-roll that is already showing keeps the
            // new stream paused.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                videoPlayer?.let {
                    orientationUtils?.isEnable = it.isRotateWithSystem
                }
                isLoading = true
                isPageHidden = true
                if (canAutoFullscreen) {
                    lastReportTime = System.currentTimeMillis()
                    canAutoFullscreen = false
                }

                if (adShowing) {
                    GSYVideoManager.onPause()
                }
            }

            // Full screen hides the top banner and destroys its helper; onQuitFullscreen loads a
            // new one.
            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                super.onEnterFullscreen(url, *objects)
                videoPlayer?.onEnterFullscreen()// 进入全屏模式
                bannerLayout?.visibility = View.GONE
                adContainer?.removeAllViews()
                videoPlayer?.isRotateWithSystem = false
                AdHelperBanner.destroy()
            }

            // adDismissed is set before showBannerTopAd, so a failed load still leaves the banner
            // free to load on the next page change.
            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                orientationUtils?.backToProtVideo()
                videoPlayer?.onQuitFullscreen()
                videoPlayer?.isRotateWithSystem = true
                // 退出全屏展示banner广告
                try {
                    adDismissed = true
                    showBannerTopAd()
                } catch (e: Exception) {
                    Log.i("playerTest","播放页面,banner广告加载失败")
                }
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                var currentTv = currentTv ?: return
                var code = currentTv.code
                var fileCode = currentTv.columnFileCode
                var subtitle = currentTv.subtitle

                var isOn = mmkv?.decodeBool("invalid_con", false)
                var invalidOperations =
                    mmkv?.decodeStringSet("invalid_operation", LinkedHashSet())

                if (isOn == true && !invalidOperations.isNullOrEmpty() && invalidOperations.contains(
                        fileCode
                    ) && subtitle != "维护中"
                ) {
                    val lineNo =
                        ConstParams.getInstance().currentLine
                    val sources = currentTv.sourceUrls

                    if (lineNo < sources?.size ?: 0) {
                        // 已上报的播放源。源类型code+播放源序号
                        val invalidSources: MutableSet<String>? =
                            mmkv?.decodeStringSet("failureReport", HashSet())

                        if (invalidSources?.contains(code + lineNo) != true) {
                            currentSource?.let {
                                presenter?.reportInvalidData(
                                    currentTv, "$lineNo", it.url
                                )

                                invalidSources?.add(code + lineNo)
                                mmkv?.encode("failureReport", invalidSources)
                            }
                        }
                    }
                }
            }

            // Marks a completion that happened while the activity was paused.
            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                if (isPaused) {
                    isCompleted = true
                }
            }

        })
        // Every progress tick goes to saveProgress, which writes only when the stream is ready and
        // has a duration.
        videoPlayer?.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            saveProgress(
                this@LivePlayerActivity, progress, secProgress, currentPosition, duration
            )
        }
    }

    /**
     * The pager exists only when a channel is known; without one there are no tabs. Both list
     * pages use the same callback. While casting without Wi-Fi it reopens the device dialog,
     * otherwise it resets the player's reconnect count for the new choice.
     */
    private fun initMagicIndicator() {
        currentTv?.let {
            val playChannelFragment = PlayChannelFragment.newInstance(
                className, it.columnId, it.columnFileCode, activeLocation
            )
            playChannelFragment.setListener(object : TvPlayItemPCallback {
                override fun callback(tvModel: TvModel?, currentLine: Int) {
                    // 当前网络没有链接wifi，又处于dlna投屏状态下
                    if (inProjection && !CommonUtil.isWifiConnected(this@LivePlayerActivity) && !isFinishing) {
                        dlnaDialog.show(supportFragmentManager, "")
                    } else {
                        videoPlayer?.currentPlayer?.reconnectCount = 0
                    }
                }

                override fun destroy() {
                }

            })
            val playLineFragment =
                PlayLineFragment.newInstance("", className, it, playerType)

            playLineFragment.setListener(object : TvPlayItemPCallback {
                override fun callback(tvModel: TvModel?, currentLine: Int) {
                    // 当前网络没有链接wifi，又处于dlna投屏状态下
                    if (inProjection && !CommonUtil.isWifiConnected(this@LivePlayerActivity) && !isFinishing) {
                        dlnaDialog.show(supportFragmentManager, "")
                    } else {
                        videoPlayer?.currentPlayer?.reconnectCount = 0
                    }
                }

                override fun destroy() {
                }

            })

            val titles: MutableList<String> = ArrayList()
            titles.add("选择频道")
            titles.add("切换线路")
            val fragmentList: ArrayList<BaseFragment> = ArrayList()
            fragmentList.add(playChannelFragment)
            fragmentList.add(playLineFragment)

            showBannerTopAd()
            // The guide page opens on these intent positions, which also feed the float-window
            // playback data; -1 marks no position.
            currentLineIndex = intent.getIntExtra("pageIndex", -1)
            currentPosition = intent.getIntExtra("index", -1)
            titles.add("节目预告")
            val yuGaoFragment = YuGaoFragment.newInstance(
                "", className, it, currentLineIndex, currentPosition
            )
            yuGaoFragment.setListener(object : TvPlayBackCallback {
                override fun callback(
                    tvModel: TvModel, playBackStr: String, pageIndex: Int, index: Int
                ) {
                    // 当前网络没有链接wifi，又处于dlna投屏状态下
                    if (inProjection && !CommonUtil.isWifiConnected(this@LivePlayerActivity) && !isFinishing) {
                        dlnaDialog.show(supportFragmentManager, "")
                    } else {
                        videoPlayer?.currentPlayer?.reconnectCount = 0
                        videoPlayer?.closeTipSub()
                        lastUrl = playBackStr
                        currentLineIndex = pageIndex
                        currentPosition = index
                        // A guide entry with a playback string replays that programme from
                        // position 0; an empty string means the live entry, so the player returns
                        // to live.
                        if (lastUrl.isNotEmpty()) {
                            refreshEvent(RefreshEvent(tvModel, position = 0L, type = "playback"))
                        } else {
                            videoPlayer?.backToLive()
                        }
                    }
                }

                // Clearing lastUrl means later playback urls carry no stale guide string.
                override fun destroy() {
                    lastUrl = ""
                }

                override fun copyright() {
                    videoPlayer?.showBackTip("当前节目已屏蔽")
                }
            })
            fragmentList.add(yuGaoFragment)

            val sectionsPagerAdapter =
                SectionsPagerAdapter(supportFragmentManager)
            sectionsPagerAdapter.setTitleList(titles)
            sectionsPagerAdapter.setFragmentList(fragmentList)
            viewPager?.adapter = sectionsPagerAdapter

            val commonNavigator = CommonNavigator(this)
            commonNavigator.isAdjustMode = true
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val titleView = SimplePagerTitleView(context)
                    titleView.text = titles[index]
                    titleView.setOnClickListener { viewPager?.currentItem = index }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context)
                }
            }
            magicIndicator?.navigator = commonNavigator
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                    magicIndicator!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                // A new page reloads the banner only after the previous one was closed or failed.
                override fun onPageSelected(position: Int) {
                    magicIndicator!!.onPageSelected(position)

                    if (adDismissed) {
                        showBannerTopAd()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator!!.onPageScrollStateChanged(state)
                }
            })
            viewPager?.currentItem = 0
        }
    }

    private var isLoading = false


    private var loadingLayout: LinearLayout? = null

    private var videoLayout: RelativeLayout? = null

    /**
     * Both flags are reset by each loadParserPage; once either is set, every further resource load
     * in the web page is stopped.
     */
    private var parserTimedOut = false
    private var parserMatched = false
    /**
     * True while the float window plays; onPause then leaves the stream engines running, and
     * onResume clears it.
     */
    private var floatShown = false
    /**
     * Guards the location permission request so a second request is not made while one is pending;
     * onRequestPermissionsResult clears it.
     */
    private var isRetrying = false

    //动态申请权限相关
    private var locationColumnId = 0
    private var defaultListName: String? = null

    private var isPlay = false

    private var adCloseText: TextView? = null

    /**
     * Saves only while the page is hidden and the stream has a duration; only items with
     * televisionType 2 get a timestamp, progress and a last-played record.
     */
    private fun saveProgress(
        activity: LivePlayerActivity,
        progress: Long,
        secProgress: Long,
        currentPosition: Long,
        duration: Long,
    ) {
        if (duration > 0 && activity.isPageHidden) {
            ConstParams.getInstance().currentPosition = currentPosition
            if (2 == activity.currentTv?.televisionType) {
                PreferencesUtil.getInstance().getInt(activity.currentTv?.columnFileCode + CURRENT_AREA, 0)
                activity.currentTv?.modifyTime = System.currentTimeMillis()
                activity.currentTv?.progress = currentPosition
                //保存上次播放的频道
                UserMsgUtils.getInstance().saveLastPlay(
                    activity.currentTv,
                    ConstParams.getInstance().currentItemIndex,
                    ConstParams.getInstance().currentTvIndex
                )
            }
        }
    }

    /**
     * Loads a page in an off-screen WebView and watches each resource url it fetches. The first
     * url that contains matchKey goes to the handler as message 8 with the given headers and
     * cancels the timeout. If delay milliseconds pass first, message 10 marks the attempt as timed
     * out and moves to the next line.
     */
    private fun loadParserPage(
        url: String,
        userAgent: String,
        matchKey: String,
        delay: Long,
        headers: HashMap<String, String>
    ) {
        parserTimedOut = false
        parserMatched = false
        webView = WebView(this)
        webView?.settings?.userAgentString = userAgent
        webView?.loadUrl(url)
        val webSettings = webView?.settings
        webSettings?.javaScriptCanOpenWindowsAutomatically = false
        // 设置是否支持js
        webSettings?.javaScriptEnabled = true
        // 设置是否支持缩放
        webSettings?.setSupportZoom(true)
        webSettings?.builtInZoomControls = true
        // 设置是否把页面放大或缩小以适应在屏幕中
        webSettings?.useWideViewPort = true
        //设置WebView自适应屏幕大小
        webSettings?.loadWithOverviewMode = true
        webSettings?.setAppCacheEnabled(true)
        webSettings?.domStorageEnabled = true
        //设置图片允许从网络上拉取
        webSettings?.loadsImagesAutomatically = true
        // 在js中使用媒体播放需要userGesture（用户手势）触发。
        // 避免视频在用户未触发时自动播放。
        webSettings?.mediaPlaybackRequiresUserGesture = true

        webView?.webChromeClient = object : WebChromeClient() {}
        webView?.webViewClient = WebViewClient()
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                if (parserTimedOut) {
                    webView?.stopLoading()
                    return
                } else if (parserMatched) {
                    webView?.stopLoading()
                    return
                }
                LogUtil.i("loadUrl:$url")
                if (url.contains(matchKey)) {
                    handler?.removeMessages(10)
                    parserMatched = true
                    val pareserBean = PareserBean()
                    pareserBean.playUrl = url
                    pareserBean.headers = headers
                    handler?.obtainMessage(8, pareserBean)?.sendToTarget()
                    webView?.stopLoading()
                }
            }
        }
        // The timeout is queued after loading begins; a match removes it, and a late match after
        // the timeout is stopped by the parserTimedOut test.
        handler?.sendEmptyMessageDelayed(10, delay)
    }

    /**
     * Custom links play on the system media player; PlayerFactory.setPlayManager is a global
     * setting of the library, so it stays in effect for later players in the process. The link's
     * path, title and source are kept in ConstParams for refreshEvent's no-model branch and the
     * float window.
     */
    private fun startCustomTvPlay() {
        PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        val url = intent.getStringExtra("path")
        val title = intent.getStringExtra("title")
        val from = intent.getStringExtra("from") ?: ""
        ConstParams.getInstance().title = title
        ConstParams.getInstance().path = url
        ConstParams.getInstance().from = from
        videoPlayer?.currentPlayer?.setUp(url, false, null, title)
        videoPlayer?.currentPlayer?.setChannelSource(from)
        videoPlayer?.currentPlayer?.update()
        videoPlayer?.currentPlayer?.play()
    }

    private fun refreshRoom() {
        lineAdapter?.setRoomName(currentTv?.name)
        lineAdapter?.setNewInstance(currentTv?.sourceUrls)
        currentTv?.let { refreshEvent(RefreshEvent(it)) }
    }

    private fun playSource(url: String) {
        // In playback mode the guide's string rides along after "#@#" so the parser can build the
        // programme's url; other modes pass the line url unchanged.
        val playUrl = when (playerType) {
            "playback" -> {
                "$url#@#$lastUrl"
            }
            else -> {
                url
            }
        }
        // The previous parse task is stopped first, so only the current line's task is left
        // running.
        parserService?.stopAsyncTask()
        if (playUrl.startsWith("custom://")) {
            val source = playUrl.replace("custom://", "")
            val jarAes = JarAes.decrypt(source)
            if (jarAes != null && jarAes.isNotEmpty()) {
                val split = jarAes.split(Regex(",")).toTypedArray()
                if (split.size >= 2) {
                    val address = split[0]
                    val pckName = split[1]
                    when (pckName) {
                        "com.dianshijia.newlive" -> {
                            if("1" != pckName) {
                                TvMainApplication.setPckName(pckName)
                            }
                            TvBusManager.init(this)
                            TvBusManager.setListener(handler)
                            TvBusManager.start(address)
                            // The package name set for the engine start is reset right after the
                            // start call.
                            TvMainApplication.resetPckName()
                        }
                        "org.fungo.fungolive" -> {
                            if (TvBusManager.tvjBinder != null) {
                                val tvjBinder = TvBusManager.tvjBinder ?: return
                                tvjBinder.start(address, pckName, handler)
                            } else {
                                val handler = handler ?: return
                                handler.obtainMessage(9).sendToTarget()
                            }
                        }
                        "hdpfans.com" -> {
                            if (TvBusManager.yunBinder != null) {
                                val yunBinder = TvBusManager.yunBinder ?: return
                                yunBinder.start(address, pckName, handler)
                            } else {
                                val handler = handler ?: return
                                handler.obtainMessage(9).sendToTarget()
                            }
                        }
                        else -> {
                            handler?.obtainMessage(9)?.sendToTarget()
                        }
                    }
                } else {
                    handler?.obtainMessage(9)?.sendToTarget()
                }
            } else {
                handler?.obtainMessage(9)?.sendToTarget()
            }
        } else {
            // Any other url goes to PareserUrlService, which reports to the handler; LiveHandler
            // reads message 8 as a playable url, 9 and 10 as a switch to the next line, and 11 as
            // a web page to parse.
            parserService = PareserUrlService(this, playUrl, null, 0, handler)
            parserService?.execute()
        }

    }

    /**
     * Sends the user to the home screen, saves the guide's playback data and opens the float
     * player. floatShown keeps onPause from pausing the stream engines while the float window
     * plays.
     */
    @Subscribe
    fun floatEvent(floatPlayer: XuanfuPlayer?) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
        ConstParams.getInstance().setPlayBackData(lastUrl, currentLineIndex, currentPosition)
        floatShown = true
        StandOutWindow.show(this, FloatPlayerView::class.java, 0)

    }

    /**
     * A request with requestPermission shows a tip popup next to the system permission dialog; the
     * result handler dismisses it, clears isRetrying and starts locating if the permission was
     * granted. Without requestPermission, locating starts at once.
     */
    @Subscribe
    fun location(event: RequestLocationEvent) {
        locationColumnId = event.columnId
        defaultListName = event.fileCode
        if (event.requestPermission) {
            when {
                Build.VERSION.SDK_INT < 23 -> {
                }
                !isRetrying -> {
                    isRetrying = true
                    permissionTipPop.show("我们将获取您的当前位置，推荐当前位置的精彩频道内容给您。")
                    requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                        event.requestCode
                    )
                }
            }

        } else {
            startLocation()
        }
    }

    /**
     * Coarse location with reverse address lookup; any failure to start is swallowed, so the
     * screen keeps working without a location. The listener is unregistered in onDestroy.
     */
    private fun startLocation() {
        try {
            locationClient = LocationClient(application)
            val option = LocationClientOption()
            //开启反地址解析
            option.setIsNeedAddress(true)
            option.setLocationMode(LocationClientOption.LocationMode.Fuzzy_Locating)
            locationClient?.setLocOption(option)
            locationClient?.registerLocationListener(listener)
            locationClient?.start()
        } catch (e: Exception) {

        }
    }

    /**
     * A new province either refreshes the right-hand panel or, when activeLocation is false, opens
     * the province page for the last requested column.
     */
    @Subscribe
    fun provinceUpdate(provinceUpdate: ProvinceUpdate?) {
        if (activeLocation) {
            videoPlayer?.currentPlayer?.rightView?.refreshData()
        } else {
            defaultListName?.let {
                ProvinceActivity.startActivity(
                    this@LivePlayerActivity,
                    locationColumnId,
                    it
                )
            }
        }
    }

    /**
     * When activeLocation is false and the location permission is missing, MMKVExpireUtils.decode
     * decides whether to ask: true posts a permission request through location(), false opens the
     * picker without asking. Denials are recorded with MMKVExpireUtils.encode in
     * onRequestPermissionsResult.
     */
    @Subscribe
    fun selectProvince(selectProvinceEvent: SelectProvinceEvent) {
        if (activeLocation) {
            showProvince(selectProvinceEvent.columnId, selectProvinceEvent.fileCode)
        } else {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (MMKVExpireUtils.decode(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    EventBus.getDefault().post(RequestLocationEvent(
                        true,
                        selectProvinceEvent.columnId,
                        selectProvinceEvent.fileCode,
                        REQUEST_CODE_LOCATION
                    ))
                } else {
                    showProvince(selectProvinceEvent.columnId, selectProvinceEvent.fileCode)
                }

            } else {
                showProvince(selectProvinceEvent.columnId, selectProvinceEvent.fileCode)
            }
        }

    }

    /**
     * The right-hand popup is dismissed first so the two popups do not stack; choosing a province
     * shows that column in the right-hand panel.
     */
    fun showProvince(columnId: Int, fileCode: String) {
        videoPlayer?.currentPlayer?.rightView?.let { rightView ->
            rightView.popRight?.dismiss()
        }
        ProvincePop(this, columnId, fileCode){
            videoPlayer?.currentPlayer?.rightView?.showColumn(videoPlayer, fileCode)
        }.setPopupGravity(Gravity.RIGHT).showPopupWindow()
    }

    /**
     * Switches into casting mode and labels the panel. The custom id set is read fresh from mmkv
     * here, not from the cached customTvIds, so a custom channel shows "自定义" instead of its source
     * url.
     */
    private fun setSourceLabel(label: String) {
        inProjection = true
        ConstParams.getInstance().inProjection = true
        controlLayout?.visibility = View.VISIBLE
        dlnaTitleText?.text = currentTv?.name
        val customIds = mmkv?.decodeStringSet(Const.MY_CUSTOM_TV, HashSet())
        val isCustom =
            customIds != null && currentTv != null && customIds.contains(currentTv?.televisionId.toString())
        val finalLabel = if (isCustom) "自定义" else "来源:$label"
        dlnaFromText?.text = finalLabel
    }

    /**
     * The feedback is sent before the dialog appears, so it goes out whatever the user chooses.
     * jumpDialog is declared first so both buttons can dismiss the dialog they belong to.
     */
    @Subscribe
    fun playerFeedbackEvent(playerFeedBackEvent: PlayerFeedBackEvent) {
        presenter?.feedback(currentTv?.televisionId.toString(), playerFeedBackEvent.type)
        var jumpDialog: CommonHintDialog? = null
        jumpDialog = CommonHintDialog(
            this,
            "提示",
            "即将进入微信,是否同意进入?",
            "拒绝",
            "同意",
            { jumpDialog?.dismiss() },
            {
                jumpDialog?.dismiss()
                Const.jumpWeChat(this, "player")
            })
        jumpDialog.show()
    }


    private var linearLayout: LinearLayout? = null

    private var adClosed2 = false

    private var currentPosition = -1

    @Subscribe
    fun rcmEvent(event: RcmPlayerEvent) {
        val rcm = event.hotBean
        playRcmChannel(rcm.columnId, rcm.classificationName, rcm.fileCode, rcm.televisionCode)
    }

    @Subscribe
    fun loseEfficacyEvent(event: LoseEfficacyEvent) {
        presenter?.getLoseEfficacyAction(event.televisionId)
    }

    /**
     * A missing or empty cached hot list is fetched with showRcm true, so hotData shows it when it
     * arrives; a cached list is shown at once.
     */
    @Subscribe
    fun loadRcmEvent(event: LoadRcmEvent) {
        val rcm = mmkv?.decodeParcelable(RCM_HOT, RcmHotListBean::class.java)
        val rcmList = rcm?.listBean

        if (rcmList?.isEmpty() != false) {
            presenter?.getHotData(true)
            TVToast.show(this@LivePlayerActivity, "正在获取热播")
        } else {
            videoPlayer?.currentPlayer?.showRcmHot(rcmList)
        }
    }

    /**
     * Resolves a channel from the stored lists by column file code and channel code, within a
     * classification when one is given. For a classification whose second-level data is not
     * cached, the data is requested and the method returns; levelList finishes the switch. A model
     * that cannot be found gives a toast.
     */
    private fun playRcmChannel(
        columnId: Int?,
        classificationName: String?,
        fileCode: String?,
        televisionCode: String?
    ) {
        var tvList: List<TvModel?>?
        var tvModel: TvModel?
        if (TextUtils.isEmpty(classificationName)) {
            tvModel = ModelPares.getInstance().getTvByItemAndCode(
                this@LivePlayerActivity,
                fileCode,
                televisionCode
            )
            tvList = ModelPares.getInstance().getTvListByItem(this@LivePlayerActivity, fileCode)
        } else {
            tvModel = ModelPares.getInstance().getTvByItemAndAreaAndCode(
                this@LivePlayerActivity,
                fileCode,
                televisionCode,
                classificationName
            )
            tvList = ModelPares.getInstance().getTvListByArea(
                this@LivePlayerActivity,
                fileCode,
                classificationName
            )

            val twoLevelList = mmkv.decodeParcelable(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean::class.java)

            if (twoLevelList?.twoLevelBeans == null) {
                // Without a model or column id there is nothing to request, so the switch ends
                // silently.
                if (tvModel == null || columnId == null) return
                TVToast.show(this@LivePlayerActivity, "正在获取数据,请稍后")
                presenter?.getLevelList(columnId, fileCode, tvModel, currentPosition, fileCode)
                return
            }

            val classificationIndex =
                Utils.getClassificationIndex(mmkv, fileCode, classificationName)

            PreferencesUtil.getInstance().putInt(fileCode + CURRENT_AREA, classificationIndex)
        }
        if (tvModel != null) {
            val position = Utils.getPosition(tvList, tvModel)

            val index = Utils.getItemIndex(mmkv, fileCode)

            //是否与当前频道属于同一栏目
            val isSameFile = currentTv?.columnFileCode ?: "" == fileCode

            refreshEvent(
                RefreshEvent(
                    tvModel, 0, position,
                    index, 0L, "default", isSameFile
                )
            )
        } else {
            TVToast.show(this@LivePlayerActivity, "当前频道无法播放，请稍后重试！")
        }
    }

    // 投屏展示
    @Subscribe
    fun dlnaEvent(event: DLNAEvent) {
        // Casting starts from portrait, so full screen is left first. Without a DLNA player the
        // service is started and its onConnected callback opens the device dialog; otherwise the
        // dialog opens at once with the url to cast.
        if (orientationUtils?.isLand == 1) {
            videoPlayer?.onBackFullscreen()
        }
        //初始化dlna
        if (DLNAManager.dlnaPlayer == null || isFinishing) {
            initDLNAService(event.url)
        } else {

            dlnaDialog.setOriginUrl(event.url)
            dlnaDialog.show(supportFragmentManager, "")
        }
    }

    /**
     * dlna初始化
     */
    fun initDLNAService(url: String) {

        // onConnected stores a new DLNAPlayer in DLNAManager, where the cast buttons and onPlay
        // find it; the dialog opens only if the activity is not finishing. onDestroy releases the
        // service.
        DLNAManager.setIsDebugMode(false)
        DLNAManager.init(TvMainApplication.APPLICTION, object : DLNAStateCallback {
            override fun onConnected(upnpService: AndroidUpnpService?) {
                if (!this@LivePlayerActivity.isFinishing) {
                    DLNAManager.dlnaPlayer =
                        DLNAPlayer(upnpService, TvMainApplication.APPLICTION, true)
                    TD.report(
                        this@LivePlayerActivity,
                        "投屏服务",
                        "连接成功",
                        className
                    )
                    dlnaDialog.setOriginUrl(url)
                    dlnaDialog.show(supportFragmentManager, "")
                }
            }

            override fun onDisconnected() {
                TD.report(
                    this@LivePlayerActivity,
                    "投屏服务",
                    "连接断开",
                    className
                )
            }
        })
    }

    // 菜单事件
    @Subscribe
    fun moreEvent(event: PlayerMoreEvent) {
        if (!isFinishing) {
            moreDialog.show(supportFragmentManager, "")
        }
    }

    //定时关闭事件
    @Subscribe
    fun timedCloseEvent(event: TimedCloseEvent) {
        // The close timer needs the overlay permission to alert the user when time runs out;
        // without it a dialog offers to open the permission screen.
        if (PermissionUtils.checkFloatPermission(this)) {
            PreferencesUtil.getInstance().putBoolean("showTimeClosure", false)
            val intent = Intent(this, TimeClosureActivity::class.java)
            startActivity(intent)
        } else {
            hintDialog = CommonHintDialog(
                this,
                "提示",
                "为了定时关闭时间结束时提示您，需要开启悬浮窗权限",
                "取消",
                "去开启",
                {
                    hintDialog?.dismiss()
                },
                {
                    hintDialog?.dismiss()
                    PermissionUtils.openFloatPermission(this@LivePlayerActivity)
                }
            )
            hintDialog?.show()
        }
    }

    @Subscribe
    fun patchEvent(event: PatchEvent) {
        when (event.state) {
            AdState.SHOW -> if (!adClosed2) {
                adShowing = true
                if (isPageHidden) {
                    GSYVideoManager.onPause()
                }
            }
            AdState.CLOSE -> {
                adShowing = false
                adClosed2 = true

                if (isPageHidden) {
                    GSYVideoManager.onResume()
                    return
                }
                var isLocalStream = videoPlayer?.currentPlayer?.getPlayUrl()?.startsWith("http://127.0.0.1")
                if (isLocalStream == true) {
                    if (TvBusManager.getUrl() != "") {
                        videoPlayer?.currentPlayer?.play()
                    }
                } else if (videoPlayer?.currentPlayer?.getPlayUrl()?.startsWith("error") != true) {
                    videoPlayer?.currentPlayer?.play()
                }
            }
            else -> {
            }
        }
    }


    private var currentSource: LiveSourceBean? = null  //当前线路源对象

    private var textView: TextView? = null
    private var playbackPosition = 0L
    /**
     * Start position from the intent, applied once through setSeekOnStart on the first
     * refreshEvent without a model, then cleared.
     */
    private var seekPosition = 0L

    @Subscribe
    fun refreshEvent(refresh: RefreshEvent) {
        if (isFinishing) return
        var tvModel = refresh.tvModel

        if (tvModel == null) {
            tvModel = currentTv
        }
        isPageHidden = false

        if (tvModel != null) {
            val sourceUrls = tvModel.sourceUrls
            if (sourceUrls != null) {
                // An empty line list stops here with a toast, before any state changes.
                if (sourceUrls.size <= 0) {
                    TVToast.show(this, "当前无可播放线路")
                    return
                }

                var currentLine = 0 //默认线路
                val size = sourceUrls.size
                if (refresh.currentLine >= 0 && refresh.currentLine < size) {
                    currentLine = refresh.currentLine
                }

                // Identity, not equality, decides a channel change, so a new object for the same
                // channel also counts. A change closes the previous channel's watch record,
                // re-arms the first-prepare and ad logic, resets the saved position, and returns
                // the pager to its first tab except in playback mode.
                if (tvModel !== currentTv) {
                    canAutoFullscreen = true
                    reportData(currentTv)
                    playbackPosition = 0L
                    if (playerType != "playback") {
                        if (viewPager?.currentItem != 0) {
                            viewPager?.currentItem = 0
                        }
                    }
                    ConstParams.getInstance().currentPosition = 0L
                }

                //播放类型: 默认、点播、回看
                if (refresh.playerType.isNotEmpty()) {
                    playerType = if (refresh.playerType == "playback") {
                        "playback"
                    } else {
                        //类型 2: 点播频道
                        if (tvModel.televisionType == 2) {
                            "vod"
                        } else {
                            "default"
                        }
                    }
                    ConstParams.getInstance().playerType = playerType
                }

                ConstParams.getInstance().tvModel = tvModel

                val columnFileCode = tvModel.columnFileCode
                // This check runs before currentTv is replaced because it compares with the
                // previous channel. A new column or classification makes the lists reload; within
                // the same list a slide event only moves the selection.
                if (columnFileCode != currentTv?.columnFileCode ||
                    tvModel.classificationName != currentTv?.classificationName
                ) {
                    //切换了分类
                    EventBus.getDefault().post(ToggleListEvent(tvModel.columnFileCode))
                } else {
                    if (refresh.slide) {
                        EventBus.getDefault().post(SwitchChannelEvent(tvModel))
                    }
                }

                currentTv = tvModel

                ConstParams.getInstance().title = currentTv?.name ?: ""
                // Negative indices and positions in the event leave the stored values as they
                // were.
                if (refresh.currentTvIndex >= 0) {
                    ConstParams.getInstance().currentTvIndex = refresh.currentTvIndex
                }
                if (refresh.currentItemIndex >= 0) {
                    ConstParams.getInstance().currentItemIndex = refresh.currentItemIndex
                }
                if (refresh.currentPosition >= 0L) {
                    ConstParams.getInstance().currentPosition = refresh.currentPosition
                }
                ConstParams.getInstance().currentLine = currentLine

                if (NetworkUtils.checkNetwork(this)) {
                    //list_1、list_2 分类的第一条线路需要校验
                    val needPayCheck = (columnFileCode in arrayOf("list_1", "list_2")) && currentLine == 0

                    //线路 code 与地址一一对应时，通过接口获取源
                    val sourceCodes = tvModel.sourceCodes
                    if (sourceCodes?.size == sourceUrls.size) {
                        val sourceCode = sourceCodes[currentLine] // 当前线路对应的code
                        val columnId = tvModel.columnId
                        val classificationId = tvModel.classificationId
                        presenter?.getLiveSource(
                            columnId, classificationId, sourceCode,
                            if (needPayCheck) 1 else 0, sourceUrls[currentLine]
                        )
                    } else {
                        stopTvBus()
                        playSource(sourceUrls[currentLine])
                    }

                    // The last-played record is saved only when a network is present, after
                    // playing starts.
                    currentTv?.modifyTime = System.currentTimeMillis()
                    UserMsgUtils.getInstance().saveLastPlay(
                        currentTv, ConstParams.getInstance().currentItemIndex, ConstParams.getInstance().currentTvIndex
                    )
                } else {
                    TVToast.show(this, "未检测到网络连接，请检查您的网络后重试！")
                }

                // The line-list events are posted even without a network, so the line pages show
                // the chosen line.
                EventBus.getDefault().post(PlayLineEvent())
                EventBus.getDefault().post(PlayLineIndexEvent())
            }

            if (refresh.tvModel == null && seekPosition > 0L) {
                videoPlayer?.currentPlayer?.setSeekOnStart(seekPosition)
                seekPosition = 0L
            }
        } else {
            val title = ConstParams.getInstance().title
            val url = ConstParams.getInstance().path
            ConstParams.getInstance().from = "自定义"
            videoPlayer?.currentPlayer?.setUp(url, false, null, title)
            videoPlayer?.currentPlayer?.setChannelSource("自定义")
            videoPlayer?.currentPlayer?.update()
            videoPlayer?.currentPlayer?.play()
        }
    }

    @Subscribe
    fun copyRightEvent(event: CopyRightEvent) {
        //集合内的频道跳过版权处理
        if (customTvIds?.contains(currentTv?.televisionId.toString()) == true) {
            return
        }
        val tvCode = currentTv?.code ?: ""
        val copyRightBean = event.copyRightBean
        val currentTime = System.currentTimeMillis() / 1000
        if (currentSource?.whitelistStatus != 1 &&
            playerType != "playback" &&
            tvCode == copyRightBean.code &&
            copyRightBean.startTime < currentTime &&
            copyRightBean.endTime > currentTime
        ) {
            //无白名单和回看操作下 && 频道code一致 && 在时间范围内
            stopTvBus()
            videoPlayer?.currentPlayer?.copyright(copyRightBean.content)
        }
    }

    /**
     * 反馈信息
     */
    @Subscribe
    fun feedbackEvent(feedback: FeedBackEvent) {
        // Feedback needs the server source's id, so lines played from local urls cannot send it.
        val source = currentSource
        if (source != null) {
            presenter?.feedbackCommit(source.id, feedback.classifyInfo?.content ?: "")
        } else {
            TVToast.show(this, "当前线路无法提交反馈信息，请稍后重试！")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkChangeEvent(event: NetworkChangeEvent) {
        // With the "notifyWifi" preference set, or while casting, network changes leave playback
        // alone.
        if (PreferencesUtil.getInstance().getBoolean("notifyWifi", false) || inProjection) {
            return
        }
        if (event.isWifi) {
            videoPlayer?.currentPlayer?.play()
        } else {
            videoPlayer?.currentPlayer?.checkIfNotWifiPauseVideo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun weakNetworkEvent(event: NetworkEvent) {
        videoPlayer?.showWeakNetWork()
    }

    //-----------------------------------------广告-----------------------------------------

    //播放页面顶部banner广告
    private fun showBannerTopAd() {
        // Loads the top banner when its slot is open, otherwise hides it. The banner height is the
        // shorter screen side / 6.4: 1080 gives 168.75, sent as 168. Each load destroys the
        // previous helper first, so only one banner list is alive.
        if (TogetherAdControl.isOpen("playerTopBannerAdv")) {
            adDismissed = false
            val screenW = ScreenUtil.getScreenRealWidth(this)
            val screenH = ScreenUtil.getScreenRealHeight(this)
            val screenMin = screenW.coerceAtMost(screenH)

            val csjH = screenMin / 6.4f
            //华为模板广告显示的宽高，单位dp
            val csjShowWidth = UIUtils.px2dip(this, screenMin.toFloat())
            val csjShowHeight = UIUtils.px2dip(this, screenMin.toFloat())
            CustomProvider.Banner.setAdSize(screenMin, csjH.toInt())
            HuaweiProvider.NativeExpress.setExpressViewAcceptedSize(csjShowWidth, csjShowHeight)
            adContainer?.removeAllViews()
            adContainer?.let {
                hybridAdHelper?.destroyAllHybridList()
                hybridAdHelper = AdHelperHybridList(
                    this, "playerTopBannerAdv", TogetherAdControl.getRatio("playerTopBannerAdv"), 1
                )
                val expressWidth = UIUtils.getScreenWidthDp(this)
                // The express banner is accepted at the full screen width in dp and a height of
                // 72.
                CsjProvider.NativeExpress.setExpressViewAcceptedSize(expressWidth, 72f)
                hybridAdHelper?.getHybridExpressList(object : NativeExpressListener {
                    override fun onAdLoaded(providerType: String, adList: List<Any>) {
                        if (adList.isNotEmpty()) {
                            adContainer?.visibility = View.VISIBLE
                            TogetherData.reportAdLoaded(
                                this@LivePlayerActivity,
                                "竖屏播放页顶部banner",
                                providerType
                            )
                            // Only the first ad of the list is shown, and the close button is
                            // shown only for the two provider types that have no close control of
                            // their own.
                            val adData = adList[0]
                            when (providerType) {
                                AdProviderType.CSJ.type, AdProviderType.GroMore.type -> adCloseButton?.visibility =
                                    View.VISIBLE

                                else -> adCloseButton?.visibility = View.GONE
                            }
                            val listener = object : NativeViewListener {
                                override fun onAdClicked(providerType: String, adView: View, adObject: Any?) {
                                    TogetherData.reportAdClick(
                                        this@LivePlayerActivity,
                                        this@LivePlayerActivity.getClassName(),
                                        "竖屏播放页顶部banner"
                                    )
                                    TogetherData.reportAdClick(
                                        this@LivePlayerActivity,
                                        "竖屏播放页顶部banner",
                                        providerType
                                    )
                                }

                                override fun onAdFailed(providerType: String, failedMsg: String?) {
                                    TogetherData.reportAdFailed(
                                        this@LivePlayerActivity,
                                        "竖屏播放页顶部banner",
                                        providerType
                                    )
                                }

                                // Every close path removes the ad, hides the banner area and marks
                                // it dismissed, so the next page change may load a new one.
                                override fun onAdClosed(providerType: String, adView: View, adObject: Any?) {
                                    adContainer?.removeAllViews()
                                    bannerLayout?.visibility = View.GONE
                                    adClosed = true
                                    adDismissed = true
                                }
                            }
                            val expressListener = object : NativeExpressListener {
                                override fun onAdLoaded(providerType: String, adList: List<Any>) {
                                }

                                override fun onAdClicked(providerType: String, adObject: Any?) {
                                    TogetherData.reportAdClick(
                                        this@LivePlayerActivity,
                                        this@LivePlayerActivity.getClassName(),
                                        "竖屏播放页顶部banner"
                                    )
                                    TogetherData.reportAdClick(
                                        this@LivePlayerActivity,
                                        "竖屏播放页顶部banner",
                                        providerType
                                    )
                                }

                                override fun onAdStartRequest(providerType: String) {
                                    TogetherData.reportAdStartRequest(
                                        this@LivePlayerActivity,
                                        "竖屏播放页顶部banner",
                                        providerType
                                    )
                                }

                                override fun onAdFailedAll(failedMsg: String?) {
                                    adContainer?.visibility = View.GONE
                                    adDismissed = true
                                }

                                override fun onAdFailed(providerType: String, failedMsg: String?) {
                                    TogetherData.reportAdFailed(
                                        this@LivePlayerActivity,
                                        "竖屏播放页顶部banner",
                                        providerType
                                    )
                                }

                                override fun onAdClosed(providerType: String, adObject: Any?) {
                                    adContainer?.removeAllViews()
                                    adDismissed = true
                                }
                            }
                            val expressTemplate =
                                NativeExpressListTemplate(this@LivePlayerActivity, expressListener)
                            val template = BannerPlayerListTemplate(this@LivePlayerActivity) {
                                adDismissed = true
                                adContainer?.removeAllViews()
                                bannerLayout?.visibility = View.GONE
                                adClosed = true
                            }
                            bannerLayout?.visibility = View.VISIBLE
                            AdHelperHybridList.show(
                                providerType, adData, adContainer, template, expressTemplate, listener
                            )
                        }
                    }

                    override fun onAdClicked(providerType: String, adObject: Any?) {
                        TogetherData.reportAdClick(
                            this@LivePlayerActivity,
                            this@LivePlayerActivity.getClassName(),
                            "竖屏播放页顶部banner"
                        )
                        TogetherData.reportAdClick(
                            this@LivePlayerActivity,
                            "竖屏播放页顶部banner",
                            providerType
                        )
                    }

                    override fun onAdStartRequest(providerType: String) {
                        TogetherData.reportAdStartRequest(
                            this@LivePlayerActivity,
                            "竖屏播放页顶部banner",
                            providerType
                        )
                    }

                    override fun onAdFailedAll(failedMsg: String?) {
                        adContainer?.visibility = View.GONE
                        adDismissed = true
                    }

                    override fun onAdFailed(providerType: String, failedMsg: String?) {
                        TogetherData.reportAdFailed(
                            this@LivePlayerActivity,
                            "播放页顶部banner",
                            providerType
                        )
                    }

                    override fun onAdClosed(providerType: String, adObject: Any?) {
                        adContainer?.removeAllViews()
                        adDismissed = true
                        adClosed = true
                    }
                })
            }
        } else {
            bannerLayout?.visibility = View.GONE
            adContainer?.removeAllViews()
        }
    }

    private var adContainer2: RelativeLayout? = null

    /**
     * Seconds counted for the current watch record; reportData writes it and sets it back to 0.
     */
    private var timePerViewer = 0L

    private var mLastConfiguration: Configuration? = null

    private var videoPlayer: LiveVideoPlayer? = null //播放器

    private var orientationUtils: OrientationUtils? = null//旋转工具类

    // 自定义频道页面返回后，若当前频道已加入自定义列表则刷新播放
    private val customTvLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The stored set can come back null, so fall back to an empty set; the cached
                // customTvIds is replaced so later checks see the list as it is after the
                // custom-channel page.
                val set = mmkv.decodeStringSet(Const.MY_CUSTOM_TV, HashSet()) ?: HashSet()
                customTvIds = set
                if (set.contains(currentTv?.televisionId.toString())) {
                    copyRightTipPop?.dismiss()
                    currentTv?.let {
                        refreshEvent(RefreshEvent(it))
                    }
                }
            }
        }

    private fun showCopyRightDialog(list: ArrayList<ActionBean>, content: String) {
        // One dialog is created and reused; its content is updated after it shows, and a dialog
        // already on screen is left as it is.
        if (copyRightDialog == null) {
            copyRightDialog = CopyRightDialog(this, getClassName())
        }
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
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webpageObject)
        msg.title = title
        msg.description = description
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.phone_logo)
        msg.setThumbImage(bitmap)

        // 构造一个Req
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString() //transaction字段用于唯一标识一个请求
        req.message = msg
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession  //WXSceneSession是分享到好友会话
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline   //WXSceneTimeline是分享到朋友圈
        }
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

        // updateFrom copies the new values into lastConfiguration and returns a mask of what
        // changed; only a screen-size change resizes the embedded player, and full screen keeps
        // its own size.
        if ((lastConfiguration?.updateFrom(newConfig) ?: 0) and ActivityInfo.CONFIG_SCREEN_SIZE != 0) {
            if (videoPlayer?.isIfCurrentIsFullscreen() == false) {
                adjustPlayerHeight()
            }
        }

        // Rotation is handed to the player only when a stream is prepared and the activity is not
        // paused.
        if (isPageHidden && !isPaused) {
            videoPlayer?.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    private fun adjustPlayerHeight() {
        val screenWidth = ScreenUtil.getScreenRealWidth(this)
        val screenHeight = ScreenUtil.getScreenRealHeight(this)
        bottomLayout2?.layoutParams?.let {
            // The short screen side sets the height, so the result does not depend on orientation:
            // 2400 by 1080 gives 1080 * 9 / 16 = 607.
            it.height = min(screenWidth, screenHeight) * 9 / 16
        }
        bottomLayout2?.layoutParams = bottomLayout2?.layoutParams
    }

    override fun onResume() {
        super.onResume()
        hybridAdHelper?.resumeNativeAd()
        // Paused engines restart, and a float window opened by small-window play closes, because
        // the full player takes over again.
        TvBusManager.reStart()
        TvBusManager.tvjBinder?.restart()
        TvBusManager.yunBinder?.restart()
        floatShown = false
        if (ConstParams.getInstance().isSmallWindowPlay) {
            StandOutWindow.close(this, FloatPlayerView::class.java, 0)
            ConstParams.getInstance().isSmallWindowPlay = false
        }
        // A stream that was prepared since the last resume is restarted with play, unless the
        // player is in listen mode; otherwise a plain resume is enough. While casting the local
        // player stays paused.
        if (!inProjection) {
            if (isLoading && videoPlayer?.getCurrentPlayer()?.isListenIng != true) {
                videoPlayer?.getCurrentPlayer()?.play()
            } else {
                videoPlayer?.getCurrentPlayer()?.onVideoResume(false)
            }
        }
        videoPlayer?.isListenIng = false
        isLoading = false
        isPaused = false
        netSpeed.start()
        EventBus.getDefault().post(StopMediaEvent())
        EventBus.getDefault().post(StopFloatEvent())
    }

    override fun onPause() {
        super.onPause()
        hybridAdHelper?.pauseNativeAd()
        // The engines keep running while the float window plays or the player is in listen mode,
        // so audio or the small window continues.
        if (!floatShown && videoPlayer?.getCurrentPlayer()?.isListenIng != true) {
            TvBusManager.pause()
            TvBusManager.tvjBinder?.pause()
            TvBusManager.yunBinder?.pause()
        }

        videoPlayer?.getCurrentPlayer()?.onVideoPause()
        isPaused = true

        netSpeed.stop()
    }

    override fun onStop() {
        super.onStop()
        // Resets the ad providers' accepted sizes that showBannerTopAd changed, so other screens
        // start from these values.
        GdtProvider.NativeExpress.setAdSize(-1, -2)
        CsjProvider.NativeExpress.setExpressViewAcceptedSize(0f, 0f)
    }

    override fun onDestroy() {
        customTvLauncher.unregister()
        videoPlayer?.onDestroy()
        videoPlayer?.getCurrentPlayer()?.release()
        webView?.destroy()
        netSpeed.onDestroy()
        webView = null
        ConstParams.getInstance().currentPosition = 0
        orientationUtils?.releaseListener()
        // Stops the one-second counter before the final report, so the counters no longer change
        // while it is written.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
            disposable = null
        }

        // The last watch record is written before EndWatchEvent is posted and before the exit
        // prompt is decided.
        reportData(currentTv)
        EventBus.getDefault().postSticky(EndWatchEvent())
        showExitPromotion()
        locationClient?.unRegisterLocationListener(listener)
        adContainer2?.removeAllViews()

        AdHelperBanner.destroy()//横幅广告
        interAdHelper?.destroy()//插屏广告
        hybridAdHelper?.destroyAllHybridList()//混合列表广告
        handler?.removeCallbacksAndMessages(null)
        ShowListenUtils.getInstace().stopListen(this)
        unregisterReceiver(batteryReceiver)
        unregisterReceiver(dateChangeReceiver)
        networkChangeReceiver?.let {
            unregisterReceiver(it)
        }
        if(connectionStateMonitor!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            connectionStateMonitor?.disable(this)
        }
        TvBusManager.stop()
        TvBusManager.tvjBinder?.stop()
        TvBusManager.yunBinder?.stop()

        // Subscribers are unregistered before the DLNA service is torn down; super.onDestroy comes
        // last.
        EventBus.getDefault().unregister(this)
        DLNAManager.destroy(TvMainApplication.APPLICTION)
        super.onDestroy()
    }

    /**
     * Start of the current watch record, set when the activity is built, on the first onPrepared
     * after a channel switch and by every reportData.
     */
    private var lastReportTime = System.currentTimeMillis()

    /**
     * @param  tvBean 用户观看的频道信息
     */
    fun reportData(tvBean: TvModel?) {
        if (tvBean == null) return
        // 获取当前系统时间戳
        val currentTime = System.currentTimeMillis()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // 使用SimpleDateFormat将时间戳格式化为字符串
        val startTime = formatter.format(Date(lastReportTime))
        val endTime = formatter.format(Date(currentTime))
        // 上报观看信息到本地数据库
        val minTime = PreferencesUtil.getInstance().getInt("reportDelay", 15)
        lastReportTime = currentTime
        LogUtil.i("当前频道播放时长：timePerViewer=$timePerViewer;startTime=$startTime;endTime=$endTime;minTime=$minTime")
        if (timePerViewer > minTime) {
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

            liveWatchDao.insert(buildWatchBean(tvBean, startTime, endTime, timePerViewer,watchType))
        }
        // Like the start time, the count starts again for the next record.
        timePerViewer = 0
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
        val columnId = tvModel.columnId
        val classificationId = tvModel.classificationId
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
        // The record's signature is the MD5 of the version code, the Android id and
        // Const.REPORT_KEY joined as text.
        val sign: String = Md5Utils.getMD5String(versionCode.toString() + userNo + Const.REPORT_KEY)
        return LiveWatchBean(
                aaid = aaid,
                userNo = userNo,
                watchType = watchType,
                originType = classificationId,
                parentID = columnId,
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
        // When the activity opened straight into full screen, the hardware back key finishes it
        // directly; otherwise the key is only reported and the normal back handling follows. super
        // still receives the key in both cases.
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
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        if (showCopyRightTip {
                    super.onBackPressed()
                }) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val REQUEST_CODE_LOCATION = 1005
        private const val COPY_RIGHT_TIP = "permissionTip"
        /**
         * Suffix after a column file code for the stored classification index.
         */
        private const val CURRENT_AREA = "currentAre"
        private const val DEFAULT = "default"
        private const val LOAD_AD_LAZY = "load_ad_lazy"
        const val LIVE_INTER_DISPLAYED = "live_inter_displayed"
        const val MAIN_INTER_DISPLAYED = "main_inter_displayed"
        private const val RCM_HOT = "live_rcm_hot"
        private const val EXTRA_AREA = "copyright_"

        /** The player on model, the channel at tvIndex in the column at item, played live. */
        @JvmStatic
        fun intent(context: Context, item: Int, tvIndex: Int, model: TvModel): Intent =
            Intent(context, LivePlayerActivity::class.java).putExtra("mCurentItem", item)
                .putExtra("mCurentTvIndex", tvIndex).putExtra("model", model).putExtra("playerType", DEFAULT)
    }

    //判断是否需要广告,播放过程中只需要播放一条广告
    private var isAdEnabled = true

    /**
     * Returns true only when it shows the popup: the tip preference is on, the source's
     * shieldStatus is 1 and the channel is not a custom one. The popup's back action runs back;
     * its other action opens the custom-channel page through customTvLauncher.
     */
    fun showCopyRightTip(back: () -> Unit) = if (
        PreferencesUtil.getInstance().getBoolean(COPY_RIGHT_TIP, false)
        && customTvIds?.contains(currentTv?.televisionId.toString()) == true
    ) {
        false
    } else if (currentSource?.shieldStatus != 1 || !PreferencesUtil.getInstance()
            .getBoolean(
                COPY_RIGHT_TIP, false
            )
    ) {
        false
    } else {
        TD.report(this, "特别推荐弹窗", "显示", getClassName())
        copyRightTipPop = CopyRightTipPop(this, getClassName(), back) {
            customTvLauncher.launch(Intent(this, CustomFromNetActivity::class.java))
        }
        copyRightTipPop?.setPopupGravity(Gravity.CENTER)
            ?.setOutSideDismiss(false)
            ?.setBackPressEnable(false)
            ?.showPopupWindow()
        true
    }

    override fun liveSource(liveSource: String?, televisionSourceUrl: String) {
        if (!TextUtils.isEmpty(liveSource)) {
            val source =
                AESUtils.decrypt(liveSource, "AES_KEY_PLACEHOLDER")
            currentSource = Gson().fromJson(
                source,
                LiveSourceBean::class.java
            )
            val tv = currentTv
            if (tv != null && Utils.isYsOrWs(tv.columnFileCode)) {
                TD.reportChannelClick(
                    this,
                    tv.columnName,
                    "${tv.name}-接口观看"
                )
            }
            stopTvBus()
            //版权弹窗处理
            if (currentSource?.shieldStatus == 0 || customTvIds?.contains(currentSource?.televisionId.toString()) == true) {
                currentSource?.url?.let { playSource(it) }
            } else {
                isAdEnabled = false
                currentTv?.let { dlnaTitleText?.text = it.name }
                dlnaFromText?.text = "版权节目无法播放，换个更精彩的吧"
                currentSource?.televisionId?.let {
                    presenter?.getAction(
                        it,
                        "版权节目无法播放，换个更精彩的吧"
                    )
                }
            }
        } else {
            val tv = currentTv
            if (tv != null && Utils.isYsOrWs(tv.columnFileCode)) {
                TD.reportChannelClick(
                    this,
                    tv.columnName,
                    "${tv.name}-本地观看"
                )
            }
            currentSource = null
            val copyRightBean =
                mmkv.decodeParcelable(
                    EXTRA_AREA + (currentTv?.code ?: ""),
                    CopyRightBean::class.java
                )
            val currentTime = System.currentTimeMillis() / 1000
            if (copyRightBean != null && (currentTv?.code ?: "") == copyRightBean.code) {
                if (currentSource?.whitelistStatus != 1
                    && copyRightBean.startTime < currentTime && copyRightBean.endTime > currentTime
                ) {
                    videoPlayer?.currentPlayer?.copyright(copyRightBean.content)
                    return
                } else if (currentTime > copyRightBean.endTime) {
                    //过期后移除缓存的版权信息
                    mmkv.remove(EXTRA_AREA + (currentTv?.code ?: ""))
                }
            }
            val currentTimeMillis = System.currentTimeMillis()
            val blackList = localBlackList
                ?.dataList
                ?.filter {
                    it.televisionId == currentTv?.televisionId
                }
                ?.find {
                    currentTimeMillis in it.startTime..it.endTime
                }
            if (blackList != null) {
                currentTv?.let { dlnaTitleText?.text = it.name }
                dlnaFromText?.text = "版权节目无法播放，换个更精彩的吧"
                videoPlayer?.currentPlayer?.copyright(
                    "版权节目无法播放，换个更精彩的吧"
                )
            } else {
                val result = AESUtils.decrypt(televisionSourceUrl, "AES_KEY_PLACEHOLDER")
                playSource(result)
            }
        }

        // Only the first source after a channel switch triggers an ad. In lazy-ad mode, the
        // interstitial shows while neither the live nor the main one has appeared yet, and the
        // pre-roll shows after that.
        if (canAutoFullscreen) {
            if (PreferencesUtil.getInstance().getBoolean(LOAD_AD_LAZY, false)) {
                val liveInterDisplayed = PreferencesUtil.getInstance().getBoolean(LIVE_INTER_DISPLAYED, false)
                val mainInterDisplayed = PreferencesUtil.getInstance().getBoolean(MAIN_INTER_DISPLAYED, false)
                if (!liveInterDisplayed && !mainInterDisplayed) {
                    showInter()
                } else {
                    showPatchAd()
                }
            } else {
                showPatchAd()
            }
        }
    }

    fun showInter() {
        // The slot follows the player's state: landscape slot in full screen, portrait slot
        // otherwise.
        val position = videoPlayer
            ?.currentPlayer
            ?.isIfCurrentIsFullscreen
            .let {
                if (it == true) "liveInsertLandscapeAdv" else "liveInsertPortraitAdv"
            }
        // An interstitial shows at most once: exposure writes LIVE_INTER_DISPLAYED. Exposure
        // pauses playback through a SHOW patch event, while close and total failure resume it
        // through CLOSE. A closed slot or an earlier display sends CLOSE at once, so playback
        // starts without waiting.
        if (TogetherAdControl.isOpen(position) &&
            !PreferencesUtil.getInstance().getBoolean(LIVE_INTER_DISPLAYED, false)
        ) {
            interAdHelper = AdHelperInter(
                this,
                position,
                TogetherAdControl.getRatio(position),
                object : InterListener {
                    override fun onAdFailedAll(message: String?) {
                        interAdHelper = null
                        patchEvent(PatchEvent(AdState.CLOSE))
                    }

                    override fun onAdStartRequest(position: String) {
                        TogetherData.reportAdStartRequest(this@LivePlayerActivity, pageTitle, position)
                        patchEvent(PatchEvent(AdState.LOADING))
                    }

                    override fun onAdLoaded(position: String) {
                        if (!isFinishing) {
                            interAdHelper?.show()
                            TogetherData.reportAdLoaded(this@LivePlayerActivity, pageTitle, position)
                        }
                    }

                    override fun onAdFailed(position: String, message: String?) {
                        TogetherData.reportAdFailed(this@LivePlayerActivity, pageTitle, position)
                    }

                    override fun onAdClose(position: String) {
                        interAdHelper?.destroy()
                        patchEvent(PatchEvent(AdState.CLOSE))
                    }

                    override fun onAdClicked(position: String) {
                        TogetherData.reportClick(this@LivePlayerActivity, getClassName(), pageTitle)
                        TogetherData.reportAdClick(this@LivePlayerActivity, pageTitle, position)
                    }

                    override fun onAdExpose(position: String) {
                        TogetherData.reportExposure(this@LivePlayerActivity, getClassName(), pageTitle)
                        TogetherData.reportAdExposure(this@LivePlayerActivity, pageTitle, position)
                        PreferencesUtil.getInstance().putBoolean(LIVE_INTER_DISPLAYED, true)
                        isAdEnabled = false
                        patchEvent(PatchEvent(AdState.SHOW))
                    }
                }
            )
            interAdHelper?.load()
        } else {
            patchEvent(PatchEvent(AdState.CLOSE))
        }
    }

    fun showPatchAd() {
        // Runs at most once per activity and never for a channel under maintenance; the ad lasts
        // "videoPreAdv_duration" seconds, 7 by default, and a zero or negative value also becomes
        // 7.
        if (isAdEnabled) {
            isAdEnabled = false
            //正在维护中，没有广告
            currentTv ?: return
            if (currentTv?.subtitle == "维护中") {
                return
            }
            var seconds = (mmkv.decodeInt("videoPreAdv_duration", 7).toLong())
            if (seconds <= 0) {
                seconds = 7
            }
            videoPlayer?.patchAd(seconds, mmkv)
        }
    }

    override fun action(actionbeans: ArrayList<ActionBean>?, content: String) {
        videoPlayer?.currentPlayer?.copyright(content)
        if (actionbeans != null && actionbeans.size > 0) {
            showCopyRightDialog(actionbeans, content)
        }
    }

    override fun loseEfficacyAction(actionbeans: ArrayList<ActionBean>?) {
        // Only the first action's link is followed.
        if (actionbeans?.isNotEmpty() == true) {
            val actionbean = actionbeans[0]
            val jumpUrl = actionbean.jumpUrl
            CommonData.router(this@LivePlayerActivity, jumpUrl)
            TD.report(this@LivePlayerActivity, "按钮点击2", "失效自动跳转", getClassName())
        }
    }

    /**
     * Caches the second-level data under the item key, stores the classification index and plays
     * the model as "default". The slide flag is true when the model is in the current column.
     */
    override fun levelList(
        item: String?, levelBeans: ArrayList<TwoLevelBean>?, tvModel: TvModel,
        index: Int, fileCode: String
    ) {
        if (levelBeans != null) {
            mmkv.encode(
                Const.LIVE_TWO_LEVEL_DATA + item,
                TwoLevelListBean(levelBeans)
            )
            tvModel.classificationName?.let {
                PreferencesUtil.getInstance().putInt(
                    fileCode + CURRENT_AREA,
                    Utils.getClassificationIndex(mmkv, fileCode, it)
                )
            }
            refreshEvent(
                RefreshEvent(
                    tvModel, 0, index, Utils.getItemIndex(mmkv, fileCode),
                    0, DEFAULT, currentTv?.columnFileCode.orEmpty() == fileCode
                )
            )
        } else {
            TVToast.show(this, "当前频道无法播放，请稍后重试！")
        }
    }

    override fun hotData(dataList: ArrayList<RcmHotBean>?, showRcm: Boolean) {
        // A list is cached even when it is not shown; with showRcm true the player shows it, even
        // when the list is null.
        if (dataList != null) {
            mmkv.encode(
                RCM_HOT,
                RcmHotListBean(dataList)
            )
        }
        if (showRcm) {
            videoPlayer?.currentPlayer?.showRcmHot(dataList)
        }
    }

    override fun commitView(status: Int) {
        // The result dialog closes itself after one second, unless the activity is finishing or
        // the dialog was already closed.
        fun createDialog(status: Int) =
            FeedbackDialog(this, if (status == 1) "success" else "error").apply {
                if (!isFinishing && !isShowing) {
                    show()
                }
            }

        val feedbackDialog = createDialog(status)
        Flowable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!isFinishing && feedbackDialog.isShowing) {
                    feedbackDialog.dismiss()
                }
            }
    }

    private var labelView: TextView? = null

    private var elapsedSeconds = 0L                    // 已播放时长（秒）

    private fun showExitPromotion() {
        // Play time counts in minutes, or in raw seconds when the "debug_con" switch is on, and
        // comes from elapsedSeconds, which counts only seconds spent playing.
        val debugMainCon = mmkv?.decodeBool("debug_con", false)
        val time = if (debugMainCon == true) elapsedSeconds else elapsedSeconds / 60
        LogUtil.i("本次播放时长:${time}分钟")
        val exitFlag = PreferencesUtil.getInstance().getInt("exitFlag", 0)
        // With exitFlag 1, a feedback prompt (type 3) comes first once "local_loseNum" reaches
        // "loseNum". Inside its cycle it shows only while the count is below
        // "feedback_promoteTimes"; outside the cycle a new cycle starts with a count of 1. A
        // prompt shown here ends the method.
        if (exitFlag == 1) {
            val nowTime: Long = System.currentTimeMillis()
            val loseNum = PreferencesUtil.getInstance().getInt("loseNum", 5)
            val loseNumTime = PreferencesUtil.getInstance().getInt("local_loseNum", 0)
            val feedback_cycle = PreferencesUtil.getInstance().getInt("feedback_cycle", 1440)
            val feedback_cycle_startTime =
                PreferencesUtil.getInstance().getLong("feedback_cycle_startTime", 0L)
            val feedback_local_promoteTimes =
                PreferencesUtil.getInstance().getInt("feedback_local_promoteTimes", 0)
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
            // The other prompt needs at least "timeLength" minutes of play, 15 by default: 20
            // minutes qualifies, 10 does not. With isRand 1 its type is drawn as 1 or 2; otherwise
            // "promoteType" is used. The same cycle and count rules apply.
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
        // Whole minutes since the cycle started, inclusive at the limit: with a cycle of 1440,
        // 1000 minutes is inside. A start time of 0 gives a huge count, so a first run always
        // counts as outside and starts a new cycle.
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
            // Request 1026 comes from sharing: a denial is recorded with MMKVExpireUtils, the
            // result is reported, and the player continues the share with the permission name.
            1026 -> {
                if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        MMKVExpireUtils.encode(permissions[0])
                    }
                    TD.reportPhonePermission(this, grantResults[0])
                }
                if (permissions.isNotEmpty()) {
                    videoPlayer?.getCurrentPlayer()?.share(permissions[0])
                }
            }
            // The location result dismisses the tip and allows a new request; only when
            // activeLocation is false does it record a denial or start locating.
            REQUEST_CODE_LOCATION -> {
                permissionTipPop.dismiss()
                isRetrying = false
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
                // Any other request code belongs to the more dialog.
                moreDialog.permissions(requestCode, permissions, grantResults)
            }
        }
    }

    override fun getClassName(): String {
        // Page name sent with every report from this screen.
        return "频道播放页"
    }

    override fun reportBatchWatchData(dataObject: DataObject<Any>?) {
        // Stored records are deleted only after the server confirms with status 1.
        if (dataObject != null && dataObject.status == 1) {
            liveWatchDao.deleteAll()
        }
    }

    override fun feedback(message: String?) {
    }

    /**
     * Holds the activity through a weak reference, so a delayed timeout message does not keep a
     * closed screen in memory. Messages for a collected or finishing activity are dropped. Created
     * in initView, it handles messages on the main thread.
     */
    private class LiveHandler(activity: LivePlayerActivity) : Handler() {
        private val weakReference: WeakReference<LivePlayerActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = weakReference.get()
            if (activity == null || activity.isFinishing) {
                return
            }
            when (msg.what) {
                8 -> { // 更新频道数据件
                    // A custom multi-line channel simply plays the parsed url under the stored
                    // title. Other channels release the old stream and play the url with its
                    // headers. Playback and vod resume from the saved position. While casting, the
                    // local player pauses and the url goes to the cast dialog.
                    val bean = msg.obj as PareserBean

                    if (activity.playerType == "customTvManyLine") {
                        val title = ConstParams.getInstance().title
                        activity.videoPlayer?.getCurrentPlayer()?.setUp(bean.playUrl, false, null, title)
                        activity.videoPlayer?.getCurrentPlayer()?.setChannelSource("自定义")
                        activity.videoPlayer?.getCurrentPlayer()?.update()
                        activity.videoPlayer?.getCurrentPlayer()?.play()
                    } else {
                        activity.videoPlayer?.getCurrentPlayer()?.release()
                        activity.videoPlayer?.getCurrentPlayer()?.setUp(bean.playUrl, false, null, bean.headers, activity.currentTv?.name)
                        ConstParams.getInstance().title = activity.currentTv?.name
                        ConstParams.getInstance().headers = bean.headers
                        activity.videoPlayer?.getCurrentPlayer()?.setChannelSource(bean.playUrl)
                        activity.videoPlayer?.getCurrentPlayer()?.update()
                        val type = ConstParams.getInstance().playerType
                        val position = ConstParams.getInstance().currentPosition
                        if (type == "playback" || type == "vod") {
                            if (position > 0L) {
                                activity.videoPlayer?.getCurrentPlayer()?.setSeekOnStart(position)
                            }
                        }
                        activity.videoPlayer?.getCurrentPlayer()?.play()

                        if (activity.inProjection) {
                            GSYVideoManager.onPause()
                            activity.dlnaDialog.setPlayUrl(bean.playUrl)
                        }
                    }
                }
                9 -> { // 切换到下一个线路
                    if (activity.playerType != "customTvManyLine") { // 如果是自定一线路，无法切换
                        var line = ConstParams.getInstance().currentLine
                        line += 1
                        val urlList = activity.currentTv?.sourceUrls
                        if (urlList != null) {
                            if (line >= urlList.size) {
                                line = 0
                            }
                            activity.refreshEvent(RefreshEvent(tvModel = null, index = line, size = 0))
                        }
                    }
                }
                10 -> {
                    // Unlike message 9, this path also marks the parse as timed out and switches
                    // lines for custom multi-line channels too.
                    activity.parserTimedOut = true
                    var line = ConstParams.getInstance().currentLine
                    line += 1
                    val urlList = activity.currentTv?.sourceUrls
                    if (urlList != null) {
                        if (line >= urlList.size) {
                            line = 0
                        }
                        activity.refreshEvent(RefreshEvent(tvModel = null, index = line, size = 0))
                    }
                }
                11 -> {
                    // The parser's answer is JSON with the page url, user agent, match key and
                    // timeout in milliseconds. A missing timeOut reads as 0, so the timeout
                    // message is queued with no delay.
                    val bean = msg.obj as PareserBean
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
            // Every message ends the current parse task, since its result has now been handled.
            activity.parserService?.stopAsyncTask()
        }

    }

}
