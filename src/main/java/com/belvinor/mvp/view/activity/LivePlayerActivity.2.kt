package com.belvinor.mvp.view.activity

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.dravera.dlna.DLNAManager
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.mvp.bean.RcmHotListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.fragment.DLNADialogFragment
import com.belvinor.mvp.view.fragment.PlayerMoreDialogFragment
import com.belvinor.service.PareserUrlService
import com.belvinor.utils.ModelPares
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.StatusBarUtils
import com.belvinor.utils.Utils
import com.belvinor.videoplayer.LiveVideoPlayer
import net.lucode.hackware.magicindicator.MagicIndicator

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    internal var adContainer: FrameLayout? = null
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
    private var customTvIds: Set<String>? = null

    var inProjection = false//投射

    private var videoPlayer: LiveVideoPlayer? = null
    private var bottomLayout: LinearLayout? = null
    private var bottomLayout2: RelativeLayout? = null
    private var currentTv: TvModel? = null
    private var parserService: PareserUrlService? = null
    private var orientationUtils: OrientationUtils? = null
    private var lastConfiguration: Configuration? = null
    private var isPageHidden = false
    private var magicIndicator: MagicIndicator? = null
    internal var viewPager: ViewPager? = null
    private var advLayout: RelativeLayout? = null
    private var advCloseText: TextView? = null

    internal var bannerLayout: RelativeLayout? = null
    private var activeLocation = true
    private var playerType: String = "default"
    private var lastUrl: String = ""

    private var autoFullscreen = true
    private var adDismissed = true

    private var presenter: TVPlayerPresenter? = null
    private var currentPosition = -1
    private var dlnaPlaying = false
    private var dlnaDialog: DLNADialogFragment? = null
    private var moreDialog: PlayerMoreDialogFragment? = null


    override fun initView() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        //状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        bottomLayout = findViewById(R.id.live_play_title_bar)
        bottomLayout?.layoutParams?.height = statusBarHeight
        // Assigning the same params back makes the view re-layout, so the new status-bar height
        // takes effect.
        bottomLayout?.layoutParams = bottomLayout?.layoutParams
        bottomLayout?.visibility = View.VISIBLE
        bottomLayout2 = findViewById(R.id.live_player_main_rel)
        val screenRealWidth = ScreenUtil.getScreenRealWidth(this)
        // Sizes the player area to 16:9 from the real screen width, with integer division. For
        // example, a width of 1080 gives 1080 * 9 / 16 = 607.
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

        // The stored set may decode as null, so fall back to an empty set and customTvIds is never
        // null after this.
        val set = mmkv.decodeStringSet(Const.MY_CUSTOM_TV, HashSet<String>())
        if (set == null) {
            customTvIds = HashSet<String>()
        } else {
            customTvIds = set
        }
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

        // If the extra is missing, toString() on null yields the text "null", not "default". That
        // value matches none of the branches below, so playback goes to startSortPlay().
        playerType = intent?.getStringExtra("playerType").toString()
        // A televisionType of 2 forces "vod", whatever the intent asked for.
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
        val rcmHotList = mmkv?.decodeParcelable("live_rcm_hot", RcmHotListBean::class.java)
        // Fetches hot data when there is no cached bean, the bean has a null list, or the list is
        // empty. It is skipped only when the list has items.
        if (rcmHotList?.listBean?.isEmpty() != false) {
            presenter?.getHotData(false)
        }

        ConstParams.getInstance().setPlayerType(playerType)
        // As with playerType, a missing extra becomes the text "null" here.
        lastUrl = intent?.getStringExtra("playBackStr").toString()
        // These indices come from the intent first. parseModelFromIntent below overwrites both
        // when a fileCode extra is present, so keep this order.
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
        // A model found by fileCode replaces the parcelable "model" set earlier.
        val model = parseModelFromIntent(intent)
        if (model != null) {
            currentTv = model
            ConstParams.getInstance().setTvModel(currentTv)
        }


        val type = intent.getStringExtra("type")
        type?.let {
            currentTv?.apply {
                if (it == "share") {
                    val twoLevelList = mmkv.decodeParcelable(
                        Const.LIVE_TWO_LEVEL_DATA + columnFileCode,
                        TwoLevelListBean::class.java
                    )
                    // With no cached second-level list, request it from the presenter. Otherwise
                    // store the classification index under columnFileCode + "currentAre".
                    if (twoLevelList?.twoLevelBeans == null) {
                        val loadMoreUrl = columnId
                        TVToast.show(this@LivePlayerActivity, "正在获取数据,请稍后")
                        presenter?.getLevelList(
                            loadMoreUrl,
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
                            .putInt(columnFileCode + "currentAre", classificationIndex)
                    }

                }

            }


        }

        appendPlDefaultUA()
        // These are global GSYVideoType settings and must be in place before the player is set up.
        // The "customTvManyLine" branch later resets the show type to default.
        GSYVideoType.setRenderType(1)
        GSYVideoType.setShowType(1)
        resolveNormalVideoShow()
        setupLivePlayer()
        val autoFullScreen = PreferencesUtil.getInstance().getBoolean("play_sdhp", false)
        // Goes straight to fullscreen when the "play_sdhp" preference is on or for these player
        // types. autoFullscreen is cleared only on this path.
        if (autoFullScreen || playerType == "customTv" || playerType == "customTvManyLine" || playerType == "game" || (playerType == "tv")) {
            autoFullscreen = false
            // Rotates only when getIsLand() is not 1. If orientationUtils is null the check
            // passes, but the call does nothing.
            if (!(orientationUtils?.getIsLand() == 1)) {
                //直接横屏
                orientationUtils?.resolveByClick()
            }
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoPlayer?.startWindowFullscreen(this, true, true)
            // The fullscreen player has its own back button; here it closes the activity instead
            // of leaving fullscreen.
            videoPlayer?.fullWindowPlayer?.backButton?.setOnClickListener { finish() }
        }

        handler = LiveHandler(this)

        if (playerType == "customTv" || playerType == "tv") {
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
        // Records Wi-Fi state at start so later changes can be compared against it.
        mmkv?.encode("lastWifiStatus", CommonUtil.isWifiConnected(this))
        // A new page always starts out of projection.
        ConstParams.getInstance().setInProjection(false)
        // Closing the ad clears its views and sets both flags, so both read as dismissed.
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
        // dlnaPlaying starts false, so the first tap sends play. The icon shows the action the
        // next tap will take.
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
            // Shows the device dialog only when it exists and the activity is not finishing.
            if (dlnaDialog != null && !isFinishing) {
                dlnaDialog?.show(supportFragmentManager, "")
            }
        }
        dlnaSwitchLineText?.setOnClickListener {
            val tvModel = currentTv
            if (tvModel != null) {
                val sourceUrls = tvModel.sourceUrls
                if (sourceUrls != null) {
                    // Moves to the next line and wraps to 0 past the end. For example, with 3
                    // URLs, line 2 becomes 3 and wraps to 0. An empty list also gives 0.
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


        dlnaExitText?.setOnClickListener {
            // Leaving projection resumes local playback, clears the flag here and in ConstParams,
            // hides the DLNA controls, then stops the remote player.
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
        dlnaProgressBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The remote seek takes the bar's progress as a string.
                DLNAManager.getDlnaPlayer()
                    ?.seekBy(null, (seekBar?.progress).toString())
            }
        })
    }

    /**
     * Returns null, and leaves the indices alone, when there is no "fileCode" extra. An empty
     * classificationName looks up across the whole item; otherwise the lookup is limited to that
     * classification. The item index is set to the model's position in the list, and the tv index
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
            ConstParams.getInstance().setCurrentItemIndex(position)
            ConstParams.getInstance().setCurrentTvIndex(itemIndex)
        }
        return model
    }

}
