package com.belvinor.mvp.view.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager
import com.androidquery.util.AQUtility
import com.baidu.location.LocationClient
import com.commonlib.utils.LogUtil
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.ifmvo.togetherad.core.helper.AdHelperInter
import com.igexin.sdk.PushManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.dravera.dlna.DLNAManager
import com.belvinor.R
import com.belvinor.ad.TogetherData
import com.belvinor.ad.hybrid.AdHelperHybridList
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.db.ahibernate.dao.impl.LiveWatchImpl
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.listener.LocationListener
import com.belvinor.mvp.adapter.LineAdapter
import com.belvinor.mvp.bean.LiveSourceBean
import com.belvinor.mvp.bean.TelevisionBlackListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.dialog.CommonHintDialog
import com.belvinor.mvp.view.dialog.CopyRightDialog
import com.belvinor.mvp.view.fragment.DLNADialogFragment
import com.belvinor.mvp.view.fragment.PlayerMoreDialogFragment
import com.belvinor.mvp.view.pop.CopyRightTipPop
import com.belvinor.mvp.view.pop.PermissionTipPop
import com.belvinor.receiver.ConnectionStateMonitor
import com.belvinor.receiver.NetworkChangeReceiver
import com.belvinor.service.PareserUrlService
import com.belvinor.utils.Md5Utils
import com.belvinor.utils.NetSpeed
import com.belvinor.videoplayer.LiveVideoPlayer
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import org.fourthline.cling.model.ModelUtil
import org.fourthline.cling.support.model.PositionInfo
import org.greenrobot.eventbus.EventBus

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    var adContainer: FrameLayout? = null
    private var backImage: ImageView? = null
    private var isAdShowing = false
    var hybridAdHelper: AdHelperHybridList? = null
    private var liveHandler: LiveHandler? = null
    private var hasSeeked = false
    private var pendingSeekPosition: Long = 0
    private var currentSource: LiveSourceBean? = null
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
    private var inProjection = false
    private var copyrightChecked = false
    private var isBlacklisted = false
    private var isReported = false
    private var isFromPush = false
    private var hintDialog: CommonHintDialog? = null
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private var connectionStateMonitor: ConnectionStateMonitor? = null
    private var videoPlayer: LiveVideoPlayer? = null
    private var playerContainer: RelativeLayout? = null
    private var tvModel: TvModel? = null
    private var parserUrlService: PareserUrlService? = null
    private var orientationUtils: OrientationUtils? = null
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
    private var watchSeconds: Long = 0
    private var elapsedSeconds: Long = 0
    var adLayout: RelativeLayout? = null
    private var isAdEnabled = true
    private var playerType = "default"
    private var lastUrl = ""
    private var autoFullscreen = true
    private var lastReportTime = System.currentTimeMillis()
    private var adDismissed = true
    private var currentLineIndex = -1
    private var currentPosition = -1
    private var canShowShareTip = true
    private var canAutoFullscreen = true

    private val netSpeed by lazy { NetSpeed(this) }
    private val listener by lazy { LocationListener() }

    private val liveWatchDao by lazy { LiveWatchImpl(this) }
    private val localBlackList by lazy {
        // Decoded on first use only, not when the activity is created.
        z.decodeParcelable("local_program_blacklist", TelevisionBlackListBean::class.java)
    }
    private var activeLocation = true
    private var isFirstLoad = true
    private val permissionTipPop by lazy { PermissionTipPop(this) }
    private var listIndex = 3
    private var listTag = "list_3"

    private var dlnaDialogFragment = DLNADialogFragment(this, "", getClassName(),
        object : DLNADialogFragment.ProjectionListener {
            override fun onPlay(url: String) {
                AQUtility.post {
                    GSYVideoManager.onPause()
                    val type = ConstParams.getInstance().playerType
                    playProjection(url)
                    // 非默认播放类型时显示投屏进度
                    if (type != "default") {
                        projectionSeekBar?.visibility = View.VISIBLE
                        projectionTimeText?.visibility = View.VISIBLE
                    } else {
                        projectionSeekBar?.visibility = View.GONE
                        projectionTimeText?.visibility = View.GONE
                    }
                    // The stored position is in seconds and is turned into milliseconds for the
                    // remote seek; e.g. 90 becomes 90000. Zero or less skips the seek.
                    if (!TextUtils.isEmpty(type) && (type == "tv" || "playback" == type || "vod" == type)) {
                        val position = ConstParams.getInstance().currentPosition
                        if (position > 0L) {
                            DLNAManager.getDlnaPlayer()?.seekTo(
                                DLNAManager.getDlnaPlayer()?.stringForTime(position.toInt() * 1000),
                                null
                            )
                        }
                    }
                }
            }

            override fun onPositionChanged(positionInfo: PositionInfo?) {
                positionInfo?.relTime?.let {
                    // Progress and max are both in seconds, so the bar maps straight onto the
                    // track time.
                    projectionSeekBar?.progress = ModelUtil.fromTimeString(it).toInt()
                }
                positionInfo?.let {
                    projectionSeekBar?.max = it.trackDurationSeconds.toInt()
                }
                projectionTimeText?.text = "${positionInfo?.relTime}/${positionInfo?.trackDuration}"
            }

            override fun onError(message: String?) {
                AQUtility.post {
                    // Both the activity flag and the shared ConstParams flag are cleared so they
                    // stay in step.
                    setInProjection(false)
                    ConstParams.getInstance().setInProjection(false)
                    TVToast.show(this@LivePlayerActivity, "投屏失败：$message")
                }
            }
        })

    private var playerMoreDialogFragment = PlayerMoreDialogFragment(this, getClassName())

    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)
                // Scales the battery level to 0..5 with integer division, assuming level does not
                // exceed scale; e.g. level 80, scale 100 gives 800 / 100 = 8, then 8 / 2 = 4.
                videoPlayer?.setBattery(level * 10 / scale / 2)
            }
        }
    }

    private val dateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val calendar = Calendar.getInstance()
            // 零点日期变化时上报
            if (Intent.ACTION_DATE_CHANGED == intent.action
                && calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
            ) {
                reportData(tvModel)
            }
        }
    }

    private val customTvLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing set falls back to an empty one, so the membership check below never
                // sees null.
                customTvIds = z.decodeStringSet(Const.MY_CUSTOM_TV, hashSetOf()) ?: hashSetOf()
                // Ids are stored as strings, so televisionId is compared through toString(); the
                // tip is dismissed and the channel reloaded only if it is now in the set.
                if (customTvIds?.contains(tvModel?.televisionId.toString()) == true) {
                    copyRightTipPop?.dismiss()
                    tvModel?.let {
                        refreshEvent(RefreshEvent(it))
                    }
                }
            }
        }

    private val interstitialPosition = "播放页插屏"

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        // Keeps a copy, not the live configuration object.
        lastConfiguration = Configuration(resources.configuration)

        try {
            val gttask = intent.getStringExtra("gttask")
            val gtaction = intent.getStringExtra("gtaction")
            pendingSeekPosition = intent.getLongExtra("progress", 0)

            val cid = PushManager.getInstance().getClientid(this)
            val timestamp = System.currentTimeMillis()
            // A null gttask or client id becomes the text "null" inside this string, so a hash is
            // produced even without push extras.
            val taskid = Md5Utils.getMD5String("" + gttask + cid + timestamp)
            if (null != gtaction) {
                // A non-numeric gtaction throws here and the empty catch skips the push feedback;
                // pendingSeekPosition is read first, so it is kept either way.
                val action = gtaction.toInt()
                PushManager.getInstance().sendFeedbackMessage(this, gttask, taskid, action)
            }
        } catch (e: Exception) {
        }

        // 注册电池变化广播
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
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
        val isLoadAdLazy = PreferencesUtil.getInstance().getBoolean("load_ad_lazy", false)

        // Ticks every second on io and is handled on the main thread; ticks that arrive while the
        // main thread is busy are dropped, not queued.
        disposable = Flowable.interval(1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Seconds are counted only while the activity is not paused and the player is in
                // state 2 or 5.
                if (videoPlayer != null && !isPaused &&
                    (videoPlayer?.currentPlayer?.currentState == 2 ||
                            videoPlayer?.currentPlayer?.currentState == 5)
                ) {
                    watchSeconds++
                    elapsedSeconds++
                    LogUtil.i("当前观看时长：${watchSeconds}秒")

                    // Once 180 counted seconds are reached, the share tip is shown at most once,
                    // and only when isLand is 1 and the player has not been shared.
                    if (watchSeconds >= 180) {
                        if (canShowShareTip
                            && !videoPlayer!!.isShared
                            && orientationUtils?.isLand == 1
                        ) {
                            canShowShareTip = false
                            videoPlayer!!.showShareTip()
                        }
                    }

                    // Every 300 counted seconds (5 minutes) all stored watch records are sent in
                    // one batch; an empty store sends nothing.
                    if (elapsedSeconds % 300 == 0L) {
                        LogUtil.i("使用5分钟")
                        val dataList = liveWatchDao.allData
                        if (!dataList.isNullOrEmpty()) {
                            presenter?.reportBatchWatchData(dataList)
                        }
                    }

                    // adLazyTime is in minutes, so the default 5 fires at 300 counted seconds; the
                    // equality makes it fire only once.
                    if (isLoadAdLazy && elapsedSeconds == adLazyTime * 60L) {
                        PreferencesUtil.getInstance().putBoolean("load_ad_lazy_show", true)
                    }
                }
            }

        TogetherData.reportUmengEvent(this, "live_player_activity_in")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            var pojo = intent.getParcelableExtra<Parcelable?>("model")
            val line = intent.getIntExtra("line", 0)
            // A model parsed from the intent replaces the model extra and is also stored in
            // ConstParams.
            val customModel = parseModelFromIntent(intent)
            if (customModel != null) {
                ConstParams.getInstance().tvModel = customModel
                pojo = customModel
            }
            // The model extra must be a TvModel or absent; any other Parcelable makes this cast
            // fail.
            val model: TvModel? = pojo as TvModel?
            if (model != null) {
                // A model with a code is played as a recommended channel; otherwise it is reloaded
                // on the line from the intent, default 0.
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

    companion object {
        const val REQUEST_CODE_LOCATION = 1005
    }

}
