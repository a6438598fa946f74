/*
 * Extends the GSY standard player into a live-channel player. Besides playback, it switches lines
 * on errors and buffering stalls, runs a timed patch ad and a pause interstitial, fills a
 * recommendation strip, and drives DLNA projection controls, sharing and channel stepping. Most UI
 * work goes through getCurrentPlayer(), which picks the full-window copy, then the small-window
 * copy, then this instance, so state and views land on whichever player is on screen; cloneParams
 * keeps those copies in step. Line and channel changes are posted on EventBus as RefreshEvent,
 * NextNoticeEvent and similar, with the current line and channel read from ConstParams. Callers
 * must assign mKv and call init(activity, pageName) first.
 */
package com.belvinor.videoplayer

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.BatteryManager
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Builder
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.commonlib.utils.DateUtil
import com.commonlib.utils.ImageUtils
import com.commonlib.utils.LogUtil
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.jakewharton.rxbinding2.view.RxView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.dravera.dlna.DLNAManager
import com.dravera.dlna.DLNAPlayer
import com.dravera.jd.provider.JDProvider
import com.tencent.mmkv.MMKV
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.belvinor.R
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.TogetherData
import com.belvinor.ad.hybrid.AdHelperHybridExpress
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.AdState
import com.belvinor.eventbus.DLNAEvent
import com.belvinor.eventbus.FeedBackEvent
import com.belvinor.eventbus.LoadRcmEvent
import com.belvinor.eventbus.LoseEfficacyEvent
import com.belvinor.eventbus.NextNoticeEvent
import com.belvinor.eventbus.PatchEvent
import com.belvinor.eventbus.PlayNoticeEvent
import com.belvinor.eventbus.PlayerFeedBackEvent
import com.belvinor.eventbus.PlayerMoreEvent
import com.belvinor.eventbus.RcmPlayerEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.TimedCloseEvent
import com.belvinor.mvp.adapter.FBAdapter
import com.belvinor.mvp.bean.ClassifyInfo
import com.belvinor.mvp.bean.RcmHotBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.view.activity.MoreFeedbackActivity
import com.belvinor.mvp.view.activity.VipPayActivity
import com.belvinor.mvp.view.pop.CustomLinePop
import com.belvinor.mvp.view.pop.PermissionTipPop
import com.belvinor.utils.DensityUtil
import com.belvinor.utils.MMKVExpireUtils
import com.belvinor.utils.PermissionUtils
import com.belvinor.utils.ReadData
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.ShowListenUtils
import com.belvinor.utils.UserMsgUtils
import com.belvinor.utils.Utils
import com.belvinor.utils.VideoPlayerUtils
import com.belvinor.weiget.TvPlayBottomLayout
import com.belvinor.weiget.TvPlayTopLayout
import com.belvinor.weiget.TvPlayViewLeft
import com.belvinor.weiget.TvPlayViewRight

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.min

import moe.codeest.enviews.ENDownloadView

import org.greenrobot.eventbus.EventBus

/**
 * Live-channel player built on StandardGSYVideoPlayer. It adds line retry, patch and interstitial
 * ads, recommendations, projection and share controls. Fields set through getCurrentPlayer()
 * belong to the instance it returns and are carried over in cloneParams(from, to).
 */
open class LiveVideoPlayer : StandardGSYVideoPlayer {
    /**
     * Popup view opened by xianlu_btn. cloneParams hands the same object to window copies, and its
     * listener resets reconnectCount when an entry is chosen.
     */
    var leftView: TvPlayViewLeft? = null
    /**
     * Popup view opened by xuantai_btn. Its tvList, pre() and next() supply the channel list that
     * pre_ibtn and playNextChannel step through.
     */
    var rightView: TvPlayViewRight? = null
    /**
     * Helper for the pause interstitial. showInsertScreen creates a new one on the current player
     * on each call. Its ads are destroyed when playback shows again, when the close icon is
     * tapped, and in onDestroy.
     */
    private var insertAdHelper: AdHelperHybridExpress? = null
    /**
     * Helper for the patch ad, created by patchAd on the current player and destroyed in
     * onDestroy.
     */
    private var patchAdHelper: AdHelperHybridExpress? = null
    /**
     * Set only by init(activity, pageName) and copied by cloneParams. While it is null, ad
     * loading, recommendation sizing, guide display and sharing skip their work.
     */
    private var activity: FragmentActivity? = null
    /**
     * Last tick index written by the patch countdown. It counts up from 0, while the hint text
     * shown to the user counts down.
     */
    private var patchSecond: Long = 0
    /**
     * Patch countdown subscription. startPatchTimer replaces it, and hidePatchAd and onDestroy
     * dispose it.
     */
    private var patchDisposable: Disposable? = null
    private var patchParent: RelativeLayout? = null
    private var patchAdFrame: FrameLayout? = null
    private var patchAdLayout: LinearLayout? = null
    private var hintText: TextView? = null
    private var payText: TextView? = null
    private var separatorView: View? = null
    /**
     * Position in the three-step aspect cycle on proportion_btn. Starting at 1 means the first
     * click moves to 2.
     */
    private var showType = 1
    private var projectionLayout: RelativeLayout? = null
    private var projectionExitButton: Button? = null
    private var netSpeedText: TextView? = null
    private var weakNetworkLayout: LinearLayout? = null
    private var speedDisposable: Disposable? = null
    /**
     * Buffering watchdog. changeUiToPlayingBufferingShow arms it, changeUiToPlayingShow clears it,
     * and onDestroy disposes it on both this instance and the current player.
     */
    private var timeoutDisposable: Disposable? = null
    private var jumpText: TextView? = null
    private var insertAdLayout: RelativeLayout? = null
    var insertAdContainer: RelativeLayout? = null
    private var insertAdClose: ImageView? = null
    private var tipLayout: ConstraintLayout? = null
    private var tipContent: TextView? = null
    /**
     * Countdown behind showBackTip. closeTipSub clears it, and its completion handler checks for
     * that before moving on.
     */
    private var tipDisposable: Disposable? = null
    private var tipLeftText: TextView? = null
    private var tipRightText: TextView? = null
    private var continuePlayText: TextView? = null
    private var checkWifiLayout: LinearLayout? = null
    private var wifiNotifyLayout: LinearLayout? = null
    var checkWifiBackButton: ImageView? = null
        private set
    private var wifiCheckBox: CheckBox? = null
    private var sharePopup: PopupWindow? = null
    private var brightnessProgress: ProgressBar? = null
    /**
     * True while the newbie guide is on screen. startDismissControlViewTimer reads it, and
     * cloneParams copies it so a window copy respects it too.
     */
    private var guideShowing = false
    private var rcmRootLayout: LinearLayout? = null
    private var rcmLayout: LinearLayout? = null
    private var rcmScroll: HorizontalScrollView? = null
    private var rcmChannelLayout: LinearLayout? = null
    private var rcmFeedbackText: TextView? = null
    private var feedbackRecycler: RecyclerView? = null
    var fragmentManager: FragmentManager? = null
    /**
     * Line retries made for the current channel. onError and playNextLine give up once it reaches
     * the number of source URLs, and every user action that picks a new channel or line sets it
     * back to 0.
     */
    var reconnectCount = 0
    var isShared = false
    var isListenIng = false
    private var errorType = 0
    private val loseEfficacyType = 1
    private val copyrightType = 2
    /**
     * Default report page name. init(activity, pageName) replaces it, and every TD and
     * TogetherData report below uses it.
     */
    private var pageName = "频道播放页"
    /**
     * Tip shown while READ_PHONE_STATE is being requested for sharing. share(permission) dismisses
     * it.
     */
    private var permissionTipPop: PermissionTipPop? = null
    /**
     * Must be assigned before setChannelSource or cloneParams runs, because reading an unassigned
     * lateinit property throws.
     */
    lateinit var mKv: MMKV

    /**
     * Every callback is empty. This object is passed to wxShare on the default share path only;
     * the game and custom paths pass null.
     */
    var iUiListener: IUiListener = object : IUiListener {
        override fun onComplete(response: Any?) {
        }

        override fun onError(error: UiError?) {
        }

        override fun onCancel() {
        }

        override fun onWarning(code: Int) {
        }
    }

    /**
     * Used by showShareTip in place of the base dismiss timer. When it fires, it hides the
     * controls and lock icon unless the player is idle, errored or completed, and it re-posts
     * itself every mDismissControlTime while mPostDismiss stays true.
     */
    var dismissControlTask: Runnable = object : Runnable {
        override fun run() {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                if (activityContext != null) {
                    hideAllWidget()
                    setViewShowState(mLockScreen, View.GONE)
                    // Navigation keys are hidden again only in fullscreen, and only when both
                    // mHideKey and mShowVKey are set.
                    if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) {
                        CommonUtil.hideNavKey(mContext)
                    }
                }
                if (mPostDismiss) {
                    postDelayed(this, mDismissControlTime.toLong())
                }
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Every view that init looks up by id comes from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.live_video_player
    }

    override fun init(context: Context?) {
        // super.init inflates getLayoutId() and binds mTopContainer, mBottomContainer and the
        // other base views, so every lookup and helper below must run after it.
        super.init(context)
        projectionLayout = findViewById(R.id.video_player_projection)
        projectionExitButton = findViewById(R.id.video_player_projection_exit)
        netSpeedText = findViewById(R.id.tv_player_loading_speed)
        weakNetworkLayout = findViewById(R.id.tv_player_weak_network)
        feedbackRecycler = findViewById(R.id.video_player_feedback_recycler)
        patchParent = findViewById(R.id.live_player_patch_parent)
        patchAdFrame = findViewById(R.id.live_player_patch_adv)
        patchAdLayout = findViewById(R.id.live_player_adv_layout)
        hintText = findViewById(R.id.live_player_hint_tv)
        payText = findViewById(R.id.live_player_pay_tv)
        separatorView = findViewById(R.id.live_player_separator)
        rcmRootLayout = findViewById(R.id.video_player_rcm_root_ll)
        rcmFeedbackText = findViewById(R.id.video_player_rcm_feedback)
        rcmLayout = findViewById(R.id.video_player_rcm_ll)
        rcmScroll = findViewById(R.id.video_player_rcm_nsc)
        rcmChannelLayout = findViewById(R.id.video_player_rcm_channel)
        // These helpers run after the base views exist. initBottomLayout swaps the base progress
        // bar and time views for the ones inside TvPlayBottomLayout, so later touch and progress
        // handling uses those.
        initTopLayout()
        initBottomLayout()
        initLeftView()
        initRightView()
        // A stored payStatus of 1 shows the pay link and its separator on the patch ad. Any other
        // value, including the default 0, hides both.
        if (PreferencesUtil.getInstance().getInt("payStatus", 0) == 1) {
            setViewShowState(payText, View.VISIBLE)
            setViewShowState(separatorView, View.VISIBLE)
        } else {
            setViewShowState(payText, View.GONE)
            setViewShowState(separatorView, View.GONE)
        }
        tipLayout = findViewById(R.id.live_player_tip_layout)
        tipContent = findViewById(R.id.live_player_tip_content)
        tipLeftText = findViewById(R.id.live_player_tip_left)
        tipLeftText?.text = "返回直播"
        tipRightText = findViewById(R.id.live_player_tip_right)
        jumpText = findViewById(R.id.live_player_jump_tv)
        checkWifiLayout = findViewById(R.id.ll_check_wifi)
        wifiNotifyLayout = findViewById(R.id.ll_wifi_notify_check)
        continuePlayText = findViewById(R.id.bt_continue_play)
        checkWifiBackButton = findViewById(R.id.tv_check_wifi_back_btn)
        wifiCheckBox = findViewById(R.id.cb_wifi_check_status)
        // Opens VipPayActivity and records the click through UserMsgUtils. It is then reported
        // under the horizontal or vertical page depending on mIfCurrentIsFullscreen.
        payText?.setOnClickListener { v: View? ->
            if (context != null) {
                context.startActivity(Intent(context, VipPayActivity::class.java))
            }
            UserMsgUtils.getInstance().vipMsgSave(context, "贴片-去广告")
            if (context != null) {
                if (mIfCurrentIsFullscreen) {
                    TD.reportTdHorizontal(context, pageName, "贴片-去广告")
                } else {
                    TD.reportTdVertical(context, pageName, "贴片-去广告")
                }
            }
        }
        // Skip link on the patch ad. It hides the ad at once, disposing the countdown and posting
        // PatchEvent CLOSE just as the timer's end would.
        jumpText?.setOnClickListener { v: View? -> hidePatchAd() }
        // closeTipSub resets reconnectCount and stops the tip countdown before the bottom layout
        // returns to live.
        tipLeftText?.setOnClickListener { v: View? ->
            closeTipSub()
            backToLive()
        }
        // Continue button on the Wi-Fi prompt. It hides the prompt, resumes or starts playback,
        // and saves the checkbox as notifyWifi so later plays skip the prompt. The guide may
        // follow for the default type under the same fullscreen or play_sdhp test as update().
        continuePlayText?.setOnClickListener { v: View? ->
            checkWifiLayout?.visibility = View.GONE
            // In state 5, clickStartIcon() is called instead of restarting playback.
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                clickStartIcon()
            } else {
                startPlayLogic()
            }
            PreferencesUtil.getInstance().putBoolean("notifyWifi", wifiCheckBox!!.isChecked)
            if (ConstParams.getInstance().playerType == "default") {
                val autoFullScreen: Boolean = PreferencesUtil.getInstance().getBoolean("play_sdhp", false)
                if (mIfCurrentIsFullscreen || autoFullScreen) {
                    showGuide()
                }
            }
        }
        // Acts on the current player, since the tip may be showing on a window copy. It skips the
        // rest of the countdown: playback is toggled, the tip is closed, the stored position is
        // zeroed and the next item is requested.
        tipRightText?.setOnClickListener { v: View? ->
            getCurrentPlayer().clickStartIcon()
            getCurrentPlayer().closeTipSub()
            ConstParams.getInstance().currentPosition = 0
            EventBus.getDefault().post(NextNoticeEvent())
        }
        // The whole row toggles the checkbox, so tapping its label works like tapping the box.
        wifiNotifyLayout?.setOnClickListener { v: View? -> if (wifiCheckBox != null) wifiCheckBox!!.isChecked = !wifiCheckBox!!.isChecked }
        insertAdContainer = findViewById(R.id.live_player_insert_adv_layout)
        insertAdLayout = findViewById(R.id.live_player_insert_adv)
        insertAdClose = findViewById(R.id.live_player_insert_adv_close)
        // Closes the pause interstitial on the on-screen copy. Its views are removed, the
        // container is hidden and the helper's loaded ads are destroyed.
        insertAdClose?.setOnClickListener { v: View? ->
            getCurrentPlayer().insertAdLayout?.removeAllViews()
            getCurrentPlayer().insertAdContainer?.visibility = View.GONE
            getCurrentPlayer().insertAdHelper?.destroyAllHybridExpressAd()
        }
        val increaseButton: ImageView? = findViewById(R.id.video_player_projection_volume_increase)
        val reduceButton: ImageView? = findViewById(R.id.video_player_projection_volume_reduce)
        feedbackRecycler?.layoutManager = LinearLayoutManager(context)
        // feedback.json is parsed into ClassifyInfo items for the horizontal feedback list.
        val feedBackJson = ReadData.read("feedback.json", context, "utf-8")
        val data: List<ClassifyInfo> = Gson().fromJson<List<ClassifyInfo>>(
                feedBackJson,
                object : TypeToken<List<ClassifyInfo?>?>() {}.type
        )
        val mAdapter = FBAdapter(context, data, "H")
        feedbackRecycler?.adapter = mAdapter
        // Tapping an item posts a FeedBackEvent with type "3" for playback and "2" for every other
        // player type, and only once a URL has been set.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val info: ClassifyInfo = mAdapter.data[position]
            val type: String = if ("playback" == ConstParams.getInstance().playerType) "3" else "2"
            if (mOriginUrl != null) {
                EventBus.getDefault().post(FeedBackEvent(info, type, mOriginUrl))
            }
        }
        // Leaving projection hides the overlay, resumes local playback through GSYVideoManager and
        // stops the DLNA renderer if one exists.
        projectionExitButton?.setOnClickListener { v: View? ->
            getCurrentPlayer().projectionLayout?.visibility = View.GONE
            GSYVideoManager.onResume()
            val dlnaPlayer: DLNAPlayer? = DLNAManager.getDlnaPlayer()
            dlnaPlayer?.stop(null)
        }
        // Volume buttons on the projection overlay act on the DLNA renderer only; they do nothing
        // when DLNAManager has no player.
        increaseButton?.setOnClickListener { v: View? ->
            val dlnaPlayer: DLNAPlayer? = DLNAManager.getDlnaPlayer()
            dlnaPlayer?.volumeUp(null)
        }
        reduceButton?.setOnClickListener { v: View? ->
            val dlnaPlayer: DLNAPlayer? = DLNAManager.getDlnaPlayer()
            dlnaPlayer?.volumeDown(null)
        }
        // Any earlier ticker is disposed first, so running this again does not stack timers. Each
        // second updates both the top layout's speed and the loading text. onDestroy disposes it,
        // and a full-window copy's goes when the copy leaves the window.
        if (speedDisposable != null) {
            if (!speedDisposable!!.isDisposed()) {
                speedDisposable!!.dispose()
            }
            speedDisposable = null
        }
        speedDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { l: Long? ->
                    getCurrentPlayer().mTopContainer?.let { (it as TvPlayTopLayout).setNetSpeed(getNetSpeedText()) }
                    netSpeedText?.text = getNetSpeedText()
                }
    }

    fun play() {
        // The Wi-Fi prompt is shown instead of playing when a URL is set, isShowNetConfirm() is
        // true and notifyWifi has not been stored as true. Ticking the box under the prompt stores
        // true, and later plays skip it.
        if (mOriginUrl != null && getCurrentPlayer().isShowNetConfirm() && !PreferencesUtil.getInstance().getBoolean("notifyWifi", false)) {
            setViewShowState(getCurrentPlayer().checkWifiLayout, View.VISIBLE)
        } else {
            setViewShowState(getCurrentPlayer().checkWifiLayout, View.GONE)
            getCurrentPlayer().startPlayLogic()
        }
    }

    fun rotate() {
        // Cycles the rotation through mRotate, mRotate+90, mRotate+180 and mRotate+270, then back
        // to mRotate. The difference is truncated to Int before the comparison, so any difference
        // that truncates to 270 resets.
        if ((mTextureView.rotation - mRotate).toInt() == 270) {
            // With mRotate 0, clicks give 90, 180 and 270, and the next click sees 270 - 0 = 270
            // and resets to 0. With mRotate 90 the cycle is 180, 270, 360, then back to 90.
            mTextureView.rotation = mRotate
            mTextureView.requestLayout()
        } else {
            mTextureView.rotation = mTextureView.rotation + 90
            mTextureView.requestLayout()
        }
    }

    /**
     * 在播放中没在wifi下就暂停资源
     */
    fun checkIfNotWifiPauseVideo() {
        // Acts only in states 2 and 3, under the same URL, isShowNetConfirm() and notifyWifi
        // conditions as play().
        if (!TextUtils.isEmpty(mOriginUrl) && isShowNetConfirm() && !PreferencesUtil.getInstance().getBoolean("notifyWifi", false) && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            checkWifiLayout?.visibility = View.VISIBLE
            clickStartIcon()
        }
    }

    override fun getBackButton(): ImageView? {
        // Returns null when there is no top container, so callers must handle a missing back
        // button.
        return if (mTopContainer != null) (mTopContainer as TvPlayTopLayout).back_btn else null
    }

    fun getTotalProgress(): Int {
        // Reads the max of the current player's bar, which initBottomLayout set to the bottom
        // layout's SeekBar.
        return getCurrentPlayer().mProgressBar.max
    }

    fun getRealFullscreenButton(): TextView? {
        // The fullscreen button lives in the bottom layout; without a bottom container there is
        // none.
        return if (mBottomContainer == null) null else (mBottomContainer as TvPlayBottomLayout).quanp_btn
    }

    fun getPlayUrl(): String? {
        // Returns the URL of the on-screen copy rather than this instance's own field.
        return getCurrentPlayer().mOriginUrl
    }

    override fun getCurrentState(): Int {
        return super.getCurrentState()
    }

    override fun updateStartImage() {
        super.updateStartImage()
        LogUtil.i("mCurrentState=$mCurrentState")
        // Only the playing state gets ic_stop_media. Pause, error and every other state show
        // ic_play_media.
        when (mCurrentState) {
            CURRENT_STATE_PLAYING ->
                if (mBottomContainer != null) {
                    (mBottomContainer as TvPlayBottomLayout).playAndPause_ibtn.setImageResource(R.drawable.ic_stop_media)
                }
            CURRENT_STATE_PAUSE, CURRENT_STATE_ERROR ->
                if (mBottomContainer != null) {
                    (mBottomContainer as TvPlayBottomLayout).playAndPause_ibtn.setImageResource(R.drawable.ic_play_media)
                }
            else -> {
                if (mBottomContainer != null) {
                    (mBottomContainer as TvPlayBottomLayout).playAndPause_ibtn.setImageResource(R.drawable.ic_play_media)
                }
            }
        }
    }

    /**
     * Switches both bars of the current player to their fullscreen form and calls initFav on the
     * top layout. The guide follows only for the default type while play_sdhp is false.
     */
    fun onEnterFullscreen() {
        val tvPlayTopLayout = getCurrentPlayer().mTopContainer
        if (tvPlayTopLayout != null) {
            (tvPlayTopLayout as TvPlayTopLayout).onEnterFullscreen()
            tvPlayTopLayout.initFav()
        }
        if (getCurrentPlayer().mBottomContainer != null) {
            (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).onEnterFullscreen()
        }
        if (ConstParams.getInstance().getPlayerType() == "default" && !PreferencesUtil.getInstance().getBoolean("play_sdhp", false)) {
            showGuide()
        }
    }

    /**
     * Binds the host activity and report page name, which feed ad loading, reports, the guide and
     * sharing. The top layout gets the same pair, and rightView.init runs last.
     */
    fun init(activity: FragmentActivity, pageName: String) {
        if (mTopContainer != null) {
            (mTopContainer as TvPlayTopLayout).init(activity, pageName)
        }
        this.activity = activity
        this.pageName = pageName
        rightView?.init()
    }

    /**
     * Re-applies per-type controls after a new source is set. errorType is cleared first, so the
     * error-only UI in changeUiToError and changeUiToPreparingShow stops applying, and then the
     * side views and initFav refresh.
     */
    fun update() {
        getCurrentPlayer().errorType = 0
        getCurrentPlayer().leftView?.update()
        getCurrentPlayer().rightView?.update()
        if (getCurrentPlayer().mTopContainer != null) {
            (getCurrentPlayer().mTopContainer as TvPlayTopLayout).initFav()
        }
        // tv, game and customTv hide the stepping, feedback, line and channel buttons.
        // customTvManyLine keeps only the line button. vod and playback show the time row, and
        // playback also shows playBack and backLive. Any other type hides the time row, backLive
        // and playBack.
        when (ConstParams.getInstance().getPlayerType()) {
            "tv" -> if (getCurrentPlayer().mBottomContainer != null) {
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).pre_ibtn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).next_ibtn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).fankui_btn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).xianlu_btn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).xuantai_btn.visibility = View.GONE
                if (ConstParams.getInstance().getPlayerType() == "tv") {
                    (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).timeRlt.visibility = View.VISIBLE
                }
            }
            "vod" -> if (getCurrentPlayer().mBottomContainer != null) {
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).timeRlt.visibility = View.VISIBLE
            }
            "playback" -> {
                if (getCurrentPlayer().mTopContainer != null) {
                    (getCurrentPlayer().mTopContainer as TvPlayTopLayout).playBack.visibility = View.VISIBLE
                }
                if (getCurrentPlayer().mBottomContainer != null) {
                    (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).timeRlt.visibility = View.VISIBLE
                    (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).backLive.visibility = View.VISIBLE
                }
            }
            "game", "customTv" -> if (getCurrentPlayer().mBottomContainer != null) {
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).pre_ibtn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).next_ibtn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).fankui_btn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).xianlu_btn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).xuantai_btn.visibility = View.GONE
                if (ConstParams.getInstance().getPlayerType() == "tv") {
                    (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).timeRlt.visibility = View.VISIBLE
                }
            }
            "customTvManyLine" -> if (getCurrentPlayer().mBottomContainer != null) {
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).pre_ibtn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).next_ibtn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).fankui_btn.visibility = View.GONE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).xianlu_btn.visibility = View.VISIBLE
                (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).xuantai_btn.visibility = View.GONE
                if (ConstParams.getInstance().getPlayerType() == "tv") {
                    (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).timeRlt.visibility = View.VISIBLE
                }
            }
            else -> {
                if (getCurrentPlayer().mBottomContainer != null) {
                    (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).timeRlt.visibility = View.GONE
                    (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).backLive.visibility = View.GONE
                }
                if (getCurrentPlayer().mTopContainer != null) {
                    (getCurrentPlayer().mTopContainer as TvPlayTopLayout).playBack.visibility = View.GONE
                }
            }
        }
        // The guide is not offered while the Wi-Fi prompt will be up. This uses the same
        // isShowNetConfirm and notifyWifi test as play().
        if (mOriginUrl != null) {
            val wifiPromptShown: Boolean = isShowNetConfirm() && !PreferencesUtil.getInstance().getBoolean("notifyWifi", false)
            if (ConstParams.getInstance().getPlayerType() == "default" && !wifiPromptShown) {
                val autoFullScreen: Boolean = PreferencesUtil.getInstance().getBoolean("play_sdhp", false)
                if (mIfCurrentIsFullscreen || autoFullScreen) {
                    showGuide()
                }
            }
        }
    }

    /**
     * Puts both bars of the current player back in their inline form and closes any open side
     * popup, so neither is left floating over the small player.
     */
    fun onQuitFullscreen() {
        if (getCurrentPlayer().mTopContainer != null) {
            (getCurrentPlayer().mTopContainer as TvPlayTopLayout).onQuitFullscreen()
        }
        if (getCurrentPlayer().mBottomContainer != null) {
            (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).onQuitFullscreen()
        }
        if (getCurrentPlayer().leftView?.popLeft != null) {
            getCurrentPlayer().leftView?.popLeft?.dismiss()
        }
        if (getCurrentPlayer().rightView?.popRight != null) {
            getCurrentPlayer().rightView?.popRight?.dismiss()
        }
    }

    fun setChannelSource(source: String) {
        // The label starts as the passed source and changes only for custom channels.
        var channelName: String = source
        val customSet: Set<String>? = mKv.decodeStringSet(Const.MY_CUSTOM_TV, HashSet())
        val tvModel: TvModel? = ConstParams.getInstance().getTvModel()
        // A channel whose televisionId is in the MY_CUSTOM_TV set shows the fixed label "自定义"
        // instead of the passed source. The lookup reads mKv, so mKv must already be assigned.
        if (customSet != null && tvModel != null && customSet.contains(tvModel.televisionId.toString())) {
            channelName = "自定义"
        }
        val txt: String = "来源:<u>$channelName</u>"
        // fromHtml followed by toString keeps only the text, so the <u> tag never reaches the
        // view. A source of X is shown as "来源:X" with no underline.
        val safe: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(txt, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(txt).toString()
        }
        // Written to the current player's top layout, so the label appears on whichever copy is on
        // screen.
        getCurrentPlayer().mTopContainer?.let { (it as TvPlayTopLayout).from_tv.text = safe }
    }

    fun setBattery(battery: Int) {
        // Forwards the level to the top layout of the on-screen copy; nothing happens when it has
        // no top container.
        getCurrentPlayer().mTopContainer?.let { (it as TvPlayTopLayout).setBattery(battery) }
    }

    fun backToLive() {
        // The cast needs a TvPlayBottomLayout on the current player and throws if mBottomContainer
        // is null.
        val layout: TvPlayBottomLayout = getCurrentPlayer().mBottomContainer as TvPlayBottomLayout
        layout.goToLive()
        // The previous and next buttons are restored only in fullscreen.
        if (isIfCurrentIsFullscreen()) {
            setViewShowState(layout.pre_ibtn, View.VISIBLE)
            setViewShowState(layout.next_ibtn, View.VISIBLE)
        }
    }

    fun copyright(info: String) {
        setChannelSource(info)
        // The order matters: setUp installs the sentinel URL, update() resets errorType and the
        // per-type buttons, play() runs the Wi-Fi check and starts playback, and showRecommend
        // opens the strip.
        getCurrentPlayer().setUp("copyright", false, ConstParams.getInstance().getTitle())
        getCurrentPlayer().update()
        getCurrentPlayer().play()
        getCurrentPlayer().showRecommend()
    }

    /**
     * 插屏广告
     */
    private fun showInsertScreen() {
        // Runs only when the videoInterstitialAdv slot is open and init has supplied an activity;
        // otherwise a pause shows no interstitial.
        if (TogetherAdControl.isOpen("videoInterstitialAdv")) {
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                // Both providers get a width of 285; the height is wrap content for one and 0 for
                // the other.
                GdtProvider.NativeExpress.setAdSize(285, ViewGroup.LayoutParams.WRAP_CONTENT)
                CsjProvider.NativeExpress.setExpressViewAcceptedSize(285F, 0F)
                // A new helper replaces any earlier one on the current player. The slot ratio from
                // TogetherAdControl goes to the helper together with the activity.
                getCurrentPlayer().insertAdHelper = AdHelperHybridExpress(fragmentActivity, "videoInterstitialAdv", TogetherAdControl.getRatio("videoInterstitialAdv"), 1)
                getCurrentPlayer().insertAdHelper?.getHybridExpressList(object : NativeExpressListener {
                    override fun onAdStartRequest(providerName: String) {
                        TogetherData.reportAdStartRequest(getContext(), "直播页插屏", providerName)
                    }

                    override fun onAdLoaded(providerName: String, data: List<Any>) {
                        super.onAdLoaded(providerName, data)
                        TogetherData.reportAdLoaded(getContext(), "直播页插屏", providerName)
                        // The ad is placed only if playback is still paused when it arrives, so a
                        // resume during loading leaves it unshown. Only the first loaded item is
                        // used.
                        if (data.isNotEmpty() && mCurrentState == CURRENT_STATE_PAUSE) {
                            getCurrentPlayer().insertAdLayout?.removeAllViews()
                            AdHelperHybridExpress.show(providerName, fragmentActivity, data[0], getCurrentPlayer().insertAdLayout, object :
                                                                                                                                    NativeExpressListener {
                            })
                        }
                    }

                    override fun onAdFailed(providerName: String, data: String?) {
                        TogetherData.reportAdFailed(getContext(), "直播页插屏", providerName)
                    }

                    override fun onAdClicked(providerName: String, data: Any?) {
                        super.onAdClicked(providerName, data)
                        TogetherData.reportClick(getContext(), pageName, "插屏广告")
                        TogetherData.reportAdClick(getContext(), "直播页插屏", providerName)
                    }

                    override fun onAdShow(providerName: String, data: Any?) {
                        super.onAdShow(providerName, data)
                        TogetherData.reportExposure(getContext(), pageName, "插屏广告")
                        TogetherData.reportAdExposure(getContext(), "直播页插屏", providerName)
                        TogetherAdControl.log("直播页插屏", providerName)
                    }

                    override fun onAdRenderSuccess(providerName: String, data: Any?) {
                        super.onAdRenderSuccess(providerName, data)
                        // The container becomes visible only after a successful render, not on
                        // load, so a failed render leaves nothing on screen.
                        getCurrentPlayer().insertAdContainer?.visibility = View.VISIBLE
                        TogetherAdControl.log("直播页插屏", providerName)
                    }

                })
            }
        }
    }

    /**
     * 贴片广告
     */
    fun patchAd(openCount: Long, mmkv: MMKV) {
        // Tells the host about the patch ad through PatchEvent: LOADING before the request, SHOW
        // on exposure or render, and CLOSE when the slot is closed, a new user already saw it
        // today, nothing loads, rendering fails, the ad closes or the countdown ends.
        if (TogetherAdControl.isOpen("videoPreAdv")) {
            val lastShowTime: String? = mmkv.decodeString("live_patch_show_logic", "")
            val today: String? = DateUtil.getDateFormat(System.currentTimeMillis())
            // New users see at most one patch per calendar day, matched by the date string stored
            // under live_patch_show_logic. Other users get one on each call.
            if (TogetherAdControl.isNewUser()) {
                if (today == lastShowTime) {
                    EventBus.getDefault().post(PatchEvent(AdState.CLOSE))
                    return
                }
            }
            // Today is stored before loading, so it counts as shown even if the load later fails.
            mmkv.encode("live_patch_show_logic", today)
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                // Sizes are in dp. The inline height is 16:9 of the real screen width; a width of
                // 360 gives 360*9/16 = 202. In fullscreen the height is the screen height, and one
                // provider's width is that height * 4/3.
                val width = DensityUtil.px2dp(mContext, ScreenUtil.getScreenRealWidth(fragmentActivity))
                val height: Int = width * 9 / 16
                val realHeight = DensityUtil.px2dp(mContext, ScreenUtil.getScreenHeight(fragmentActivity))
                GdtProvider.NativeExpress.setAdSize(if (mIfCurrentIsFullscreen) realHeight * 4 / 3 else width, ViewGroup.LayoutParams.WRAP_CONTENT)
                CsjProvider.NativeExpress.setExpressViewAcceptedSize(width.toFloat(), if (mIfCurrentIsFullscreen) realHeight.toFloat() else height.toFloat())
                JDProvider.NativeExpress.setExpressViewSize(width.toFloat(), if (mIfCurrentIsFullscreen) realHeight.toFloat() else height.toFloat())
                EventBus.getDefault().post(PatchEvent(AdState.LOADING))
                // A new helper replaces any earlier one on the current player. onDestroy destroys
                // only the one that is current at that time.
                getCurrentPlayer().patchAdHelper = AdHelperHybridExpress(fragmentActivity, "videoPreAdv", TogetherAdControl.getRatio("videoPreAdv"), 1)
                getCurrentPlayer().patchAdHelper?.getHybridExpressList(object : NativeExpressListener {
                    override fun onAdStartRequest(providerName: String) {
                        TogetherData.reportAdStartRequest(getContext(), "直播页贴片", providerName)
                    }

                    override fun onAdLoaded(providerName: String, data: List<Any>) {
                        super.onAdLoaded(providerName, data)
                        TogetherData.reportAdLoaded(getContext(), "直播页贴片", providerName)
                        // Only the first item is shown. The parent, layout and skip link become
                        // visible before show(), and the countdown of openCount seconds starts
                        // straight after.
                        if (data.isNotEmpty()) {
                            getCurrentPlayer().patchAdFrame?.removeAllViews()
                            getCurrentPlayer().patchParent?.visibility = View.VISIBLE
                            getCurrentPlayer().patchAdLayout?.visibility = View.VISIBLE
                            getCurrentPlayer().jumpText?.visibility = View.VISIBLE
                            AdHelperHybridExpress.show(providerName, fragmentActivity, data[0], getCurrentPlayer().patchAdFrame, object :
                                                                                                                                  NativeExpressListener {
                            })
                            startPatchTimer(openCount)
                        } else {
                            EventBus.getDefault().post(PatchEvent(AdState.CLOSE))
                        }
                    }

                    override fun onAdFailedAll(failedMsg: String?) {
                        super.onAdFailedAll(failedMsg)
                        EventBus.getDefault().post(PatchEvent(AdState.CLOSE))
                    }

                    override fun onAdFailed(providerName: String, data: String?) {
                        TogetherData.reportAdFailed(getContext(), "直播页贴片", providerName)
                    }

                    override fun onAdClicked(providerName: String, data: Any?) {
                        super.onAdClicked(providerName, data)
                        TogetherData.reportClick(getContext(), pageName, "直播页贴片")
                        TogetherData.reportAdClick(getContext(), "直播页贴片", providerName)
                    }

                    override fun onAdShow(providerName: String, data: Any?) {
                        super.onAdShow(providerName, data)
                        TogetherData.reportExposure(getContext(), pageName, "直播页贴片")
                        TogetherData.reportAdExposure(getContext(), "直播页贴片", providerName)
                        TogetherAdControl.log("直播页贴片", providerName)
                        EventBus.getDefault().post(PatchEvent(AdState.SHOW))
                    }

                    override fun onAdRenderSuccess(providerName: String, data: Any?) {
                        super.onAdRenderSuccess(providerName, data)
                        TogetherData.reportExposure(getContext(), pageName, "直播页贴片")
                        TogetherData.reportAdExposure(getContext(), "直播页贴片", providerName)
                        TogetherAdControl.log("直播页贴片", providerName)
                        EventBus.getDefault().post(PatchEvent(AdState.SHOW))
                    }

                    override fun onAdRenderFail(providerName: String, data: Any?) {
                        super.onAdRenderFail(providerName, data)
                        EventBus.getDefault().post(PatchEvent(AdState.CLOSE))
                    }

                    override fun onAdClosed(providerName: String, data: Any?) {
                        super.onAdClosed(providerName, data)
                        EventBus.getDefault().post(PatchEvent(AdState.CLOSE))
                    }

                })
            }
        } else {
            EventBus.getDefault().post(PatchEvent(AdState.CLOSE))
        }
    }

    /**
     * Any running countdown on the current player is disposed first, so two ads never drive the
     * hint at once.
     */
    private fun startPatchTimer(second: Long) {
        if (getCurrentPlayer().patchDisposable != null) {
            if (!getCurrentPlayer().patchDisposable!!.isDisposed) {
                getCurrentPlayer().patchDisposable!!.dispose()
            }
            patchDisposable = null
        }
        // Emits ticks 0 to second, one second apart, starting at once. For second 3 the hint reads
        // 3s, 2s, 1s, 0s, and the tick equal to second hides the ad. A second of 0 hides it on the
        // first tick.
        getCurrentPlayer().patchDisposable = Flowable.intervalRange(0, second + 1, 0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { currentSecond: Long ->
                    val hint: String = "${second - currentSecond}s"
                    getCurrentPlayer().hintText?.text = hint
                    getCurrentPlayer().patchSecond = currentSecond
                    if (currentSecond == second) {
                        hidePatchAd()
                    }
                }
                .doOnComplete { hidePatchAd() }
                .subscribe()
    }

    /**
     * Shared by the skip link and the countdown. The timer is disposed first, so no later tick
     * rewrites the hint, and then CLOSE is posted and the patch views are hidden and emptied.
     */
    private fun hidePatchAd() {
        if (getCurrentPlayer().patchDisposable != null) {
            if (!getCurrentPlayer().patchDisposable!!.isDisposed) {
                getCurrentPlayer().patchDisposable!!.dispose()
            }
            getCurrentPlayer().patchDisposable = null
        }
        EventBus.getDefault().post(PatchEvent(AdState.CLOSE))
        getCurrentPlayer().patchParent?.visibility = View.GONE
        getCurrentPlayer().patchAdFrame?.removeAllViews()
        getCurrentPlayer().patchAdLayout?.visibility = View.GONE
        getCurrentPlayer().jumpText?.visibility = View.GONE
    }

    /**
     * Forces the current player's top and bottom bars visible, so the share button the popup is
     * anchored to is on screen.
     */
    fun showShareTip() {
        setViewShowState(getCurrentPlayer().mTopContainer, View.VISIBLE)
        setViewShowState(getCurrentPlayer().mBottomContainer, View.VISIBLE)
        val shareTipTextView = TextView(mContext)
        shareTipTextView.text = "邀请好友一起观看吧"
        shareTipTextView.setTextColor(resources.getColor(R.color.color_orange))
        // The empty ColorDrawable background together with isOutsideTouchable lets a tap outside
        // dismiss the popup.
        getCurrentPlayer().sharePopup = PopupWindow(shareTipTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        getCurrentPlayer().sharePopup?.setBackgroundDrawable(ColorDrawable())
        getCurrentPlayer().sharePopup?.isOutsideTouchable = true
        getCurrentPlayer().mTopContainer?.let { getCurrentPlayer().sharePopup?.showAsDropDown((getCurrentPlayer().mTopContainer as TvPlayTopLayout).share_btn) }
        // The normal dismiss timer is swapped for dismissControlTask after 10000 ms, which keeps
        // the popup and controls up that long. hideAllWidget then dismisses the popup.
        getCurrentPlayer().cancelDismissControlViewTimer()
        getCurrentPlayer().mPostDismiss = true
        postDelayed(getCurrentPlayer().dismissControlTask, 10000)
    }

    fun showWeakNetWork() {
        // The enter animation runs only when the banner is hidden, so repeated calls do not replay
        // it.
        if (getCurrentPlayer().weakNetworkLayout?.visibility == View.GONE) {
            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.weak_network_in_anim)
            getCurrentPlayer().weakNetworkLayout?.animation = animation
            getCurrentPlayer().weakNetworkLayout?.visibility = View.VISIBLE
        }
        // Each call posts its own hide 3000 ms later. With repeated calls, the banner goes at the
        // earliest pending hide.
        postDelayed({ hideWeakNetWork() }, 3000)
    }

    private fun hideWeakNetWork() {
        // The exit animation is set only if the banner is still showing, so a second pending hide
        // does nothing.
        if (getCurrentPlayer().weakNetworkLayout?.visibility == View.VISIBLE) {
            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.weak_network_out_anim)
            getCurrentPlayer().weakNetworkLayout?.visibility = View.GONE
            getCurrentPlayer().weakNetworkLayout?.animation = animation
        }
    }

    /**
     * Shows a tip with a six-step countdown on the right button. When the countdown ends, the
     * player moves to the next item as if the button had been tapped, but without the playback
     * toggle.
     */
    fun showBackTip(content: String) {
        getCurrentPlayer().tipLayout?.visibility = View.VISIBLE
        getCurrentPlayer().tipContent?.text = content
        // An earlier countdown is disposed first, so a new tip restarts the count instead of
        // running two.
        if (getCurrentPlayer().tipDisposable != null) {
            if (!getCurrentPlayer().tipDisposable!!.isDisposed) {
                getCurrentPlayer().tipDisposable!!.dispose()
            }
            getCurrentPlayer().tipDisposable = null
        }
        val tipSecond: Long = 6
        // Ticks 0 to 5 arrive one second apart, starting at once, and show "(5s)" down to "(0s)".
        // Completion follows the last tick.
        getCurrentPlayer().tipDisposable = Flowable.intervalRange(0, tipSecond, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { second: Long ->
                    getCurrentPlayer().tipRightText?.text = "下一个(${tipSecond - 1 - second}s)"
                }
                .doOnComplete {
                    // Completion goes ahead only while tipDisposable is still set; closeTipSub
                    // clears it.
                    if (getCurrentPlayer().tipDisposable != null) {
                        closeTipSub()
                        // The stored position is zeroed before NextNoticeEvent, so the next item
                        // starts from its beginning.
                        ConstParams.getInstance().currentPosition = 0
                        EventBus.getDefault().post(NextNoticeEvent())
                    }
                }
                .subscribe()
    }

    fun closeTipSub() {
        // A closed tip also resets the retry budget, so the next error starts line retries from
        // zero.
        getCurrentPlayer().reconnectCount = 0
        getCurrentPlayer().tipLayout?.visibility = View.GONE
        if (getCurrentPlayer().tipDisposable != null) {
            if (!getCurrentPlayer().tipDisposable!!.isDisposed) {
                getCurrentPlayer().tipDisposable!!.dispose()
            }
            getCurrentPlayer().tipDisposable = null
        }
    }

    /**
     * A full-window copy wins over a small-window copy, and this instance is used only when
     * neither exists. Almost every UI change in this class goes through it so that it reaches the
     * visible player.
     */
    override fun getCurrentPlayer(): LiveVideoPlayer {
        return if (fullWindowPlayer != null) {
            fullWindowPlayer as LiveVideoPlayer
        } else if (smallWindowPlayer != null) {
            smallWindowPlayer as LiveVideoPlayer
        } else {
            this
        }
    }

    private fun initRightView() {
        rightView = TvPlayViewRight(mContext)
        // Choosing anything in the side popup gives the new selection a fresh retry budget.
        rightView?.setListener { _, _ ->
            getCurrentPlayer().reconnectCount = 0
        }
    }

    private fun initLeftView() {
        leftView = TvPlayViewLeft(mContext)
        leftView?.setListener { _, _ ->
            getCurrentPlayer().reconnectCount = 0
        }
    }

    override fun showProgressDialog(deltaX: Float, seekTime: String, seekTimePosition: Long, totalTime: String?, totalTimeDuration: Long) {
        val type: String = ConstParams.getInstance().getPlayerType()
        // The seek preview is suppressed for the default and game types and shown for every other
        // type.
        if (!("default" == type || "game" == type)) {
            super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration)
        }
    }

    override fun getBrightnessLayoutId(): Int {
        return R.layout.live_video_brightness
    }

    override fun showBrightnessDialog(percent: Float) {
        // The dialog is built once and reused on later calls. Its window is not focusable,
        // touch-modal or touchable, so gestures keep reaching the player beneath it.
        if (mBrightnessDialog == null) {
            val localView = LayoutInflater.from(activityContext).inflate(getBrightnessLayoutId(), null)
            getCurrentPlayer().brightnessProgress = localView.findViewById<ProgressBar>(R.id.brightness_progressbar)
            mBrightnessDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mBrightnessDialog.setContentView(localView)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mBrightnessDialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            mBrightnessDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val localLayoutParams: WindowManager.LayoutParams = mBrightnessDialog.window!!.attributes
            localLayoutParams.gravity = Gravity.END or Gravity.TOP
            // The dialog takes this player's width and height and is placed at its on-screen
            // position taken from getLocationOnScreen.
            localLayoutParams.width = width
            localLayoutParams.height = height
            val location: IntArray = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location.get(0)
            localLayoutParams.y = location.get(1)
            mBrightnessDialog.window?.attributes = localLayoutParams
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show()
        }
        // percent is a fraction, so 0.42 sets the bar to 42.
        getCurrentPlayer().brightnessProgress?.progress = (100 * percent).toInt()
    }

    override fun getVolumeLayoutId(): Int {
        return R.layout.live_video_volume_dialog
    }

    override fun getVolumeProgressId(): Int {
        return R.id.live_volume_progressbar
    }

    /**
     * When mScreenWidth or mScreenHeight is below 100 the call is dropped and super is never
     * reached.
     */
    override fun touchSurfaceMove(deltaX: Float, deltaY: Float, y: Float) {
        if (mScreenWidth < 100 || mScreenHeight < 100) {
        } else {
            super.touchSurfaceMove(deltaX, deltaY, y)
        }
    }

    /**
     * Toggles mLockCurScreen. Unlocking shows mTopContainer and mBottomContainer again and
     * refreshes the clock text; locking calls hideAllWidget().
     */
    override fun lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.lock_open)
            mLockCurScreen = false
            setViewShowState(mTopContainer, VISIBLE)
            setViewShowState(mBottomContainer, VISIBLE)
            updateTimeText()
        } else {
            mLockScreen.setImageResource(R.drawable.lock_close)
            mLockCurScreen = true
            hideAllWidget()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // While the feedback list is open, a touch only closes it and returns false without
        // reaching super.
        if (getCurrentPlayer().feedbackRecycler?.visibility == View.VISIBLE) {
            setViewShowState(getCurrentPlayer().feedbackRecycler, View.GONE)
            return false
        }
        if (v === mProgressBar) {
            val action: Int? = event?.action
            // During a drag on mProgressBar the parent is told not to intercept, so a scrolling
            // container cannot take the gesture. ACTION_UP hands interception back, and
            // mBrightnessData is set to -1.
            if (action == MotionEvent.ACTION_DOWN) {
                cancelDismissControlViewTimer()
                cancelProgressTimer()
                val viewParent: ViewParent? = parent
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(true)
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                cancelProgressTimer()
                val viewParent: ViewParent? = parent
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(true)
                }
            } else if (action == MotionEvent.ACTION_UP) {
                startDismissControlViewTimer()
                startProgressTimer()
                val viewParent: ViewParent? = parent
                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(false)
                }
                mBrightnessData = -1F
            }
        }
        // For the refresh, previous, next and proportion buttons, the auto-hide timer is paused
        // while the button is pressed and restarted on release, so the bar does not vanish under
        // the finger.
        if (mBottomContainer != null && (v === (mBottomContainer as TvPlayBottomLayout).refresh_ibtn || v === (mBottomContainer as TvPlayBottomLayout).pre_ibtn || v === (mBottomContainer as TvPlayBottomLayout).next_ibtn || v === (mBottomContainer as TvPlayBottomLayout).proportion_btn)) {
            if (event == null || event.action != MotionEvent.ACTION_DOWN) {
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    startDismissControlViewTimer()
                }
            } else {
                cancelDismissControlViewTimer()
            }
        }
        // isShowing != false is true both when the popup is showing and when it is null. The safe
        // call makes dismiss a no-op in the null case.
        if (getCurrentPlayer().leftView?.popLeft?.isShowing != false) {
            getCurrentPlayer().leftView?.popLeft?.dismiss()
        }
        if (getCurrentPlayer().rightView?.popRight?.isShowing != false) {
            getCurrentPlayer().rightView?.popRight?.dismiss()
        }
        // The base handler still runs for every touch not consumed by the feedback list above.
        return super.onTouch(v, event)
    }

    override fun cloneParams(from: GSYBaseVideoPlayer?, to: GSYBaseVideoPlayer?) {
        // The base class copies its own state first. Every field a window copy needs must then be
        // copied here, so a new field of that kind needs a line here too.
        super.cloneParams(from, to)
        val from = from as LiveVideoPlayer
        val to = to as LiveVideoPlayer
        // Both players must carry TvPlayTopLayout top containers, or the casts throw.
        val layout: TvPlayTopLayout = to.mTopContainer as TvPlayTopLayout
        layout.activity = (from.mTopContainer as TvPlayTopLayout).activity
        layout.className = (from.mTopContainer as TvPlayTopLayout).className
        // The side views are shared objects, not copies, so their popups and lists are the same on
        // both players.
        to.leftView = from.leftView
        to.rightView = from.rightView;
        to.errorType = from.errorType;
        (to.mTopContainer as TvPlayTopLayout).from_tv.text = (from.mTopContainer as TvPlayTopLayout).from_tv.text
        (to.mTopContainer as TvPlayTopLayout).title_tv.text = (from.mTopContainer as TvPlayTopLayout).title_tv.text
        // The projection overlay and the recommendation strip keep their visibility across the
        // switch; a missing source view maps to GONE.
        if (to.projectionLayout != null) {
            to.projectionLayout!!.visibility = if (from.projectionLayout == null) View.GONE else from.projectionLayout!!.visibility
        }
        to.mCloneExtra = from.mCloneExtra
        to.fragmentManager = from.fragmentManager
        to.reconnectCount = from.reconnectCount
        to.activity = from.activity
        to.pageName = from.pageName
        to.isShared = from.isShared
        to.guideShowing = from.guideShowing
        to.isListenIng = from.isListenIng
        to.errorType = from.errorType
        if (to.rcmRootLayout != null) {
            to.rcmRootLayout!!.visibility = if (from.rcmRootLayout == null) View.GONE else from.rcmRootLayout!!.visibility
        }
        // Reads from.mKv, so the source player must have mKv assigned before the copy is made.
        to.mKv = from.mKv
    }

    private fun updateTimeText() {
        // Writes the wall-clock time as yyyy-MM-dd HH:mm into the bottom time text, only in
        // fullscreen.
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date: Date = Date()
        val timeStr: String = sdf.format(date)
        if (mIfCurrentIsFullscreen) {
            (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).time_tv.text = timeStr
        }
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        // The share popup is dismissed only while the activity is not finishing.
        if (activity?.isFinishing == false) {
            sharePopup?.dismiss()
        }
    }

    override fun startDismissControlViewTimer() {
        // While the guide is on screen the call is dropped, so the cancelDismissControlViewTimer()
        // made in the guide's onShowed is not undone beneath it.
        if (!getCurrentPlayer().guideShowing) {
            super.startDismissControlViewTimer()
            LogUtil.i("jieTxt", "startDismissControlViewTimer")
        }
    }

    /**
     * 设置播放错误
     */
    override fun onError(code: Int, extra: Int) {
        super.onError(code, extra)
        if (mOriginUrl == "copyright") {
            getCurrentPlayer().errorType = copyrightType
            getCurrentPlayer().showRecommend()
            setViewShowState(mTopContainer, View.VISIBLE)
            if (mIfCurrentIsFullscreen) {
                setViewShowState(mBottomContainer, View.VISIBLE)
            }
        } else {
            val model: TvModel? = ConstParams.getInstance().getTvModel()
            if (model != null) {
                val urlList: List<String?>? = model.sourceUrls
                if (urlList != null) {
                    LogUtil.i("重试次数:${getCurrentPlayer().reconnectCount}")
                    if (getCurrentPlayer().reconnectCount >= urlList.size) {
                        //全部源都错误，判断是否失效
                        if (ConstParams.getInstance().getPlayerType() == "playback") {
                            showBackTip("当前回看源已失效")
                        } else {
                            // For live types, give-up is counted in local_loseNum. The channel is
                            // marked with loseEfficacyType, LoseEfficacyEvent reports its
                            // televisionId, and the source label is replaced by a fixed message.
                            var num: Int = PreferencesUtil.getInstance().getInt("local_loseNum", 0)
                            PreferencesUtil.getInstance().putInt("local_loseNum", ++num)
                            getCurrentPlayer().errorType = loseEfficacyType
                            getCurrentPlayer().showRecommend()
                            val model1: TvModel? = ConstParams.getInstance().getTvModel()
                            if (model1 != null) {
                                EventBus.getDefault().post(LoseEfficacyEvent(model1.televisionId))
                            }
                            setChannelSource("这个节目失踪了，换个更精彩的吧")
                            setViewShowState(mTopContainer, View.VISIBLE)
                            if (mIfCurrentIsFullscreen) {
                                setViewShowState(mBottomContainer, View.VISIBLE)
                            }
                        }
                    } else {
                        // debug_con keeps the controls visible on error and makes no retry.
                        if (PreferencesUtil.getInstance().getBoolean("debug_con", false)) {
                            setViewShowState(mTopContainer, View.VISIBLE)
                            setViewShowState(mBottomContainer, View.VISIBLE)
                        } else {
                            setViewShowState(mLoadingProgressBar, View.VISIBLE)
                            getCurrentPlayer().reconnectCount += 1
                            // The next line index wraps to 0 once it passes the last URL.
                            val index: Int = ConstParams.getInstance().getCurrentLine() + 1
                            EventBus.getDefault().post(RefreshEvent(null, if (index >= urlList.size) 0 else index))
                        }
                    }
                }
            }
        }
    }

    override fun changeUiToError() {
        super.changeUiToError()
        // A set errorType keeps the recommendation strip and top bar visible after the base error
        // UI, plus the bottom bar in fullscreen.
        if (getCurrentPlayer().errorType > 0) {
            showRecommend()
            setViewShowState(mTopContainer, View.VISIBLE)
            if (getCurrentPlayer().mIfCurrentIsFullscreen) {
                setViewShowState(mBottomContainer, View.VISIBLE)
            }
        }
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        // A return to normal always removes the recommendation strip, even when errorType is still
        // set.
        setViewShowState(getCurrentPlayer().rcmRootLayout, View.GONE)
        updateTimeText()
    }

    override fun changeUiToPreparingShow() {
        // super is not called, so everything the preparing UI needs is set here directly.
        Debuger.printfLog("changeUiToPreparingShow")
        setViewShowState(mTopContainer, View.VISIBLE)
        // While an error is marked and the player is inline, the bottom bar is hidden; otherwise
        // it shows.
        if (getCurrentPlayer().errorType > 0 && !mIfCurrentIsFullscreen) {
            setViewShowState(mBottomContainer, View.GONE)
        } else {
            setViewShowState(mBottomContainer, View.VISIBLE)
        }
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mLoadingProgressBar, View.VISIBLE)
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.INVISIBLE)
        setViewShowState(mLockScreen, View.GONE)
        // The loading animation starts only from STATE_PRE, so one already running is not
        // restarted.
        if (mLoadingProgressBar is ENDownloadView) {
            if ((mLoadingProgressBar as ENDownloadView).getCurrentState() == ENDownloadView.STATE_PRE) {
                (mLoadingProgressBar as ENDownloadView).start()
            }
        }
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        // The buffering watchdog is cancelled once playback shows, so a recovered stream keeps its
        // line.
        if (timeoutDisposable != null) {
            if (!timeoutDisposable!!.isDisposed) {
                timeoutDisposable!!.dispose()
            }
            timeoutDisposable = null
        }
        // Playing again also removes any pause interstitial and destroys its loaded ads.
        getCurrentPlayer().insertAdLayout?.removeAllViews()
        getCurrentPlayer().insertAdContainer?.visibility = View.GONE
        getCurrentPlayer().insertAdHelper?.destroyAllHybridExpressAd()
        updateTimeText()
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        if (ConstParams.getInstance().isInProjection()) {
            //在投屏中，不缓冲超时刷新
            return
        }
        if (timeoutDisposable != null) {
            if (!timeoutDisposable!!.isDisposed) {
                timeoutDisposable!!.dispose()
            }
            timeoutDisposable = null
        }
        // If this timer is not cancelled within 10 seconds (changeUiToPlayingShow() disposes it),
        // the next line is requested, wrapping to 0 past the last URL. This path leaves
        // reconnectCount unchanged, so repeated timeouts keep cycling lines without reaching the
        // give-up branch in onError.
        timeoutDisposable = Flowable.timer(10, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { l: Long ->
                    val tvModel: TvModel? = ConstParams.getInstance().getTvModel()
                    if (tvModel != null) {
                        val urlList: List<String?>? = tvModel.sourceUrls
                        if (urlList != null) {
                            val index: Int = ConstParams.getInstance().getCurrentLine() + 1
                            EventBus.getDefault().post(RefreshEvent(null, if (index >= urlList.size) 0 else index))
                            if (timeoutDisposable != null) {
                                if (!timeoutDisposable!!.isDisposed) {
                                    timeoutDisposable!!.dispose()
                                }
                                timeoutDisposable = null
                            }
                        }
                    }
                }
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        // At the end of playback, playback moves to the next item with a toast, default tries the
        // next line with the retry budget, and vod steps to the next channel. Any other type
        // stops.
        when (ConstParams.getInstance().getPlayerType()) {
            "playback" -> {
                TVToast.show(context, "当前回看结束，为您播放下一个回看")
                ConstParams.getInstance().currentPosition = 0
                EventBus.getDefault().post(NextNoticeEvent())
            }
            "default" -> playNextLine()
            "vod" -> playNextChannel()
        }
    }

    override fun clickStartIcon() {
        if (activityContext != null) {
            // The click is reported before super changes the state, so the report fires whether it
            // pauses or resumes.
            TD.report(activityContext, if (mIfCurrentIsFullscreen) "横屏播放页" else "竖屏播放页", "暂停/播放", pageName)
        }
        super.clickStartIcon()
        // The interstitial is requested only when the state after super.clickStartIcon() is 5 and
        // the Wi-Fi prompt is hidden, so it is never stacked on that prompt.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            // The interstitial is requested only when the Wi-Fi prompt is hidden, so it never
            // stacks on that prompt.
            if (checkWifiLayout?.visibility == View.GONE) {
                showInsertScreen()
            }
        }
    }

    private fun showRecommend() {
        // ADOLESCENT_MODE suppresses the strip entirely. Otherwise the strip is shown and
        // LoadRcmEvent asks for its content.
        if (!PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false)) {
            setViewShowState(getCurrentPlayer().rcmRootLayout, View.VISIBLE)
            EventBus.getDefault().post(LoadRcmEvent())
        }
    }

    open fun showRcmHot(hotBean: ArrayList<RcmHotBean>?) {
        if (getCurrentPlayer().rcmFeedbackText != null) {
            RxView.clicks(getCurrentPlayer().rcmFeedbackText as View)
                    .throttleFirst(3, TimeUnit.SECONDS)
                    .subscribe {
                        val fragmentActivity = activity
                        if (fragmentActivity != null) {
                            TD.report(fragmentActivity, if (mIfCurrentIsFullscreen) "横屏播放页" else "竖屏播放页", "还是想看", pageName)
                        }
                        EventBus.getDefault().post(PlayerFeedBackEvent(getCurrentPlayer().errorType))
                    }
        }
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // The strip is 124 dp high in fullscreen and 100 dp inline, matching the item heights
            // set in addView.
            val params: ViewGroup.LayoutParams? = getCurrentPlayer().rcmLayout?.layoutParams
            if (getCurrentPlayer().mIfCurrentIsFullscreen) {
                if (params != null) {
                    params.height = DensityUtil.dp2px(fragmentActivity, 124F)
                }
            } else {
                if (params != null) {
                    params.height = DensityUtil.dp2px(fragmentActivity, 100F)
                }
            }
            getCurrentPlayer().rcmLayout?.layoutParams = params
        }
        // The test is true for null as well as for a non-empty list. A null list shows the scroll
        // with nothing filled in.
        if (hotBean?.isNotEmpty() != false) {
            setViewShowState(getCurrentPlayer().rcmScroll, View.VISIBLE)
            // At most six items fill existing children of rcmChannelLayout by index. An item
            // without a child at its index is skipped.
            val size: Int = min(6, hotBean?.size ?: 0)
            if (size > 0) {
                for (i in 0 until size) {
                    val itemBean: RcmHotBean? = hotBean?.get(i)
                    val childAt: View? = getCurrentPlayer().rcmChannelLayout?.getChildAt(i)
                    if (itemBean != null && childAt != null) {
                        addView(childAt, itemBean)
                    }
                }
            }
        } else {
            setViewShowState(getCurrentPlayer().rcmScroll, View.INVISIBLE)
        }
    }

    /**
     * Sizes one recommendation tile, binds its image and name, and makes a tap post
     * RcmPlayerEvent. Nothing happens while activity is null.
     */
    fun addView(view: View, hotData: RcmHotBean) {
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            val params: ViewGroup.LayoutParams? = view.layoutParams
            if (getCurrentPlayer().mIfCurrentIsFullscreen) {
                if (params != null) {
                    // Fullscreen tiles are 120 by 124 dp, and inline tiles 108 by 100 dp.
                    params.width = DensityUtil.dp2px(fragmentActivity, 120F)
                    params.height = DensityUtil.dp2px(fragmentActivity, 124F)
                }
            } else {
                if (params != null) {
                    params.width = DensityUtil.dp2px(fragmentActivity, 108F)
                    params.height = DensityUtil.dp2px(fragmentActivity, 100F)
                }
            }
            view.layoutParams = params

            //调整图标大小
            val cardParams: ViewGroup.LayoutParams? = view.findViewById<CardView>(R.id.rcm_player_card).layoutParams
            if (getCurrentPlayer().mIfCurrentIsFullscreen) {
                if (cardParams != null) {
                    // The card keeps close to a 16:9 shape: 120 by 67 dp in fullscreen and 108 by
                    // 61 dp inline.
                    cardParams.width = DensityUtil.dp2px(fragmentActivity, 120F)
                    cardParams.height = DensityUtil.dp2px(fragmentActivity, 67F)
                }
            } else {
                if (cardParams != null) {
                    cardParams.width = DensityUtil.dp2px(fragmentActivity, 108F)
                    cardParams.height = DensityUtil.dp2px(fragmentActivity, 61F)
                }
            }
            view.layoutParams = params
            val imageView: ImageView = view.findViewById(R.id.rcm_player_image)
            val titleTextView: TextView = view.findViewById(R.id.rcm_player_title)
            // The image is loaded without cache, with hor_logo_default as the placeholder.
            ImageUtils.showImageDefaultNoCache(context, imageView, hotData.getRealTimeUrl(), R.drawable.hor_logo_default)
            titleTextView.text = hotData.getTelevisionName()
            view.setOnClickListener {
                val clickActivity = activity
                if (clickActivity != null) {
                    // The report names the tapped channel, and the host handles the switch through
                    // RcmPlayerEvent.
                    TD.report(clickActivity, if (mIfCurrentIsFullscreen) "横屏播放页" else "竖屏播放页", "精彩热播：${hotData.getTelevisionName()}", pageName)
                }
                EventBus.getDefault().post(RcmPlayerEvent(hotData))
            }
        }
    }

    private fun initBottomLayout() {
        if (mBottomContainer != null) {
            val layout: TvPlayBottomLayout = mBottomContainer as TvPlayBottomLayout;
            // The base class then reads progress and times through the bottom layout's own views.
            mCurrentTimeTextView = layout.currentTime;
            mProgressBar = layout.progress;
            // Seek events are forwarded to the base handlers, so dragging this bar behaves like
            // the stock progress bar.
            mProgressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    this@LiveVideoPlayer.onProgressChanged(seekBar, progress, fromUser)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    this@LiveVideoPlayer.onStartTrackingTouch(seekBar)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    this@LiveVideoPlayer.onStopTrackingTouch(seekBar)
                }
            });
            // Routing its touches through onTouch lets the drag block parent interception and
            // pause the timers.
            mProgressBar.setOnTouchListener(this);
            mTotalTimeTextView = layout.allTime;
            layout.refresh_ibtn.setOnTouchListener(this);
            layout.playAndPause_ibtn.setOnClickListener { view ->
                run {
                    clickStartIcon()
                }
            }
            layout.refresh_ibtn.setOnClickListener { view: View? ->
                run {
                    if (activityContext != null) {
                        TD.reportTdHorizontal(activityContext, pageName, "刷新")
                    }
                    val type = ConstParams.getInstance().getPlayerType()
                    // For default, playback and vod, the host reloads the current line with the
                    // retry budget reset. Other types re-set the same URL here and go through
                    // play(), which includes the Wi-Fi prompt.
                    if ("default" == type || "playback" == type || "vod" == type) {
                        getCurrentPlayer().reconnectCount = 0
                        EventBus.getDefault().post(RefreshEvent(null, ConstParams.getInstance().getCurrentLine()))
                    } else {
                        setUp(mOriginUrl, false, mTitle)
                        play()
                    }
                }
            }
            layout.proportion_btn.setOnTouchListener(this)

            layout.proportion_btn.setOnClickListener {
                if (activityContext != null) {
                    TD.reportTdHorizontal(activityContext, pageName, "分辨率")
                }
                // Returns before changing the ratio while mHadPlay is false. The click has already
                // been reported above.
                if ((!mHadPlay)) {
                    return@setOnClickListener
                }
                // Clicks cycle showType 1, 2, 0, 1. Values 1 and 2 pass straight to GSYVideoType,
                // 0 passes -4, and the texture view is then re-laid out.
                showType++
                if (showType > 2) {
                    showType = 0
                }
                when (showType) {
                    0 -> GSYVideoType.setShowType(-4)
                    1 -> GSYVideoType.setShowType(1)
                    2 -> GSYVideoType.setShowType(2)
                    else -> GSYVideoType.setShowType(-4)
                }
                changeTextureViewShowType()
                mTextureView?.requestLayout()
            }

            layout.fankui_btn.setOnClickListener { view: View? ->
                run {
                    var activity: Context? = getActivityContext()
                    if (activity != null) {
                        TD.reportTdHorizontal(activity, pageName, "反馈")
                        // Feedback opens MoreFeedbackActivity tagged in_player, adding the
                        // channel's televisionId when a model is known.
                        val intent:Intent= Intent(activity, MoreFeedbackActivity::class.java)
                        intent.putExtra("systemModule", "in_player");
                        val tvModel = ConstParams.getInstance().getTvModel()
                        if (tvModel != null) {
                            intent.putExtra("televisionId", tvModel.televisionId)
                        }
                        activity.startActivity(intent)
                    }
                }
            }
            layout.dlna_btn.setOnClickListener { view: View? ->
                run {
                    if (activityContext != null) {
                        TD.reportTdVertical(activityContext, pageName, "投屏")
                    }
                    val url: String? = mOriginUrl
                    // Projection needs a non-empty URL; before playback starts, a toast is shown
                    // instead.
                    if (url != null && url.isNotEmpty()) {
                        EventBus.getDefault().post(DLNAEvent(mOriginUrl))
                    } else {
                        if (activity != null) {
                            TVToast.show(activity!!, "开始播放后才能开始投屏")
                        }
                    }
                }
            }
            layout.xianlu_btn.setOnClickListener { view: View? ->
                run {
                    if (activityContext != null) {
                        TD.reportTdHorizontal(activityContext, pageName, "线路")
                    }
                    // customTvManyLine uses its own line popup. Other types open leftView and hide
                    // the navigation keys again when it closes.
                    if (ConstParams.getInstance().getPlayerType() == "customTvManyLine") {
                        CustomLinePop(getContext()).setPopupGravity(Gravity.LEFT).showPopupWindow()
                    } else {
                        leftView?.popLeft?.setOnDismissListener { CommonUtil.hideNavKey(mContext) }
                        leftView?.show(this)
                        CommonUtil.hideNavKey(mContext)
                    }
                    // The controls are hidden so they do not cover the popup.
                    hideAllWidget()
                }
            }
            layout.xuantai_btn.setOnClickListener { view: View? ->
                run {
                    if (activityContext != null) {
                        TD.reportTdHorizontal(activityContext, pageName, "选台")
                    }
                    // Closing the channel popup also refreshes its data.
                    rightView?.popRight?.setOnDismissListener {
                        CommonUtil.hideNavKey(mContext)
                        rightView?.refreshData()
                    }
                    rightView?.show(this)
                    CommonUtil.hideNavKey(mContext)
                    hideAllWidget()
                }
            }
            layout.pre_ibtn.setOnTouchListener(this)
            layout.pre_ibtn.setOnClickListener { view: View? ->
                run {
                    if (activityContext != null) {
                        TD.reportTdHorizontal(activityContext, pageName, "上一频道")
                    }
                    var tvModel = ConstParams.getInstance().getTvModel();
                    var list: List<TvModel>? = rightView?.tvList
                    // Steps back one channel. If the current one is at index 0, position is -1, so
                    // pre() loads the previous list and position becomes its last index, for
                    // example 3 in a list of four.
                    var position = Utils.getPosition(list, tvModel) - 1;
                    if (list == null) {
                        return@setOnClickListener
                    }
                    // The loop repeats while the position stays negative, as it does for an empty
                    // list. It stops when pre() returns false.
                    while (position < 0) {
                        if (rightView != null && rightView?.pre()!!) {
                            list = rightView?.tvList;
                            position = (if (list == null) 0 else list.size) - 1;
                        } else {
                            return@setOnClickListener;
                        }
                    }

                    position = Math.max(0, position);
                    ConstParams.getInstance().setCurrentLine(0);
                    ConstParams.getInstance().setCurrentTvIndex(position);
                    if (list == null) {
                        return@setOnClickListener
                    }
                    getCurrentPlayer().reconnectCount = 0
                    if (position < list.size) {
                        tvModel = list.get(position)
                        // The sticky PlayNoticeEvent stays available to subscribers that register
                        // later.
                        EventBus.getDefault().post(RefreshEvent(tvModel, 0, position, 0, 0, "default"))
                        EventBus.getDefault().postSticky(PlayNoticeEvent())
                    }
                }
            }
            layout.next_ibtn.setOnTouchListener(this)
            layout.next_ibtn.setOnClickListener { view: View? ->
                run {
                    if (activityContext != null) {
                        TD.reportTdHorizontal(activityContext, pageName, "下一频道")
                    }
                    playNextChannel()
                }
            }

            // Returns to live, zeroes the stored position and shows the channel button again on
            // the full-window copy.
            layout.backLive.setOnClickListener {
                if (activityContext != null) {
                    TD.report(activityContext, if (mIfCurrentIsFullscreen) "横屏播放页" else "竖屏播放页", "返回直播", pageName)
                }
                backToLive()
                ConstParams.getInstance().setCurrentPosition(0)
                getFullWindowPlayer()?.let {
                    ((it as LiveVideoPlayer).mBottomContainer as TvPlayBottomLayout).xuantai_btn.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun playNextChannel() {
        var tvModel: TvModel? = ConstParams.getInstance().getTvModel();
        var list: List<TvModel>? = rightView?.tvList;
        // With five channels and the current one at index 4, position is 5. That is not below 5,
        // so next() loads the following list and position becomes 0.
        var position: Int = Math.max(0, Utils.getPosition(list, tvModel) + 1);

        if (list != null) {
            // An empty list keeps calling next() until it returns false or yields channels.
            while (position >= (if (list == null) 0 else list.size)) {
                if (rightView == null || !(rightView?.next()!!)) {
                    return;
                }
                list = rightView?.tvList;

                position = 0;
            }

            // As with the previous button, the line resets to 0 and the retry budget to zero for
            // the new channel.
            ConstParams.getInstance().setCurrentLine(0);
            ConstParams.getInstance().setCurrentTvIndex(position);
            if (list == null || position >= list.size) {
                return
            }
            tvModel = list.get(position);
            getCurrentPlayer().reconnectCount = 0
            EventBus.getDefault().post(RefreshEvent(tvModel, 0, position, 0, 0, "default"));
            EventBus.getDefault().postSticky(PlayNoticeEvent());
        }
    }

    /**
     * Only end-of-playback calls this, with reconnect true. The retry budget works like onError:
     * each step adds one until reconnectCount reaches the URL count, and then the controls stay up
     * and loseEfficacyType is marked.
     */
    private fun playNextLine(reconnect: Boolean = true) {
        val tvModel: TvModel? = ConstParams.getInstance().getTvModel()
        if (tvModel != null) {
            val urlList: List<String?>? = tvModel.sourceUrls
            if (urlList != null) {
                if (reconnect) {
                    if (getCurrentPlayer().reconnectCount < urlList.size) {
                        setViewShowState(mLoadingProgressBar, View.VISIBLE)
                        getCurrentPlayer().reconnectCount += 1
                        val index: Int = ConstParams.getInstance().getCurrentLine() + 1
                        EventBus.getDefault().post(RefreshEvent(null, if (index >= urlList.size) 0 else index))
                    } else {
                        setViewShowState(mTopContainer, View.VISIBLE)
                        setViewShowState(mBottomContainer, View.VISIBLE)
                        getCurrentPlayer().errorType = loseEfficacyType
                    }
                } else {
                    // Without reconnect the next line is requested with no count and no limit.
                    setViewShowState(mLoadingProgressBar, View.VISIBLE)
                    val index: Int = ConstParams.getInstance().getCurrentLine() + 1
                    EventBus.getDefault().post(RefreshEvent(null, if (index >= urlList.size) 0 else index))
                }
            }
        }
    }

    private fun showGuide() {
        val topLayout: TvPlayTopLayout = getCurrentPlayer().mTopContainer as TvPlayTopLayout
        (getCurrentPlayer().mBottomContainer as TvPlayBottomLayout).pre_ibtn.post {
            val fragmentActivity = activity
            if (fragmentActivity != null) {
                val builder: Builder = NewbieGuide.with(fragmentActivity)
                builder.setLabel("play")
                // Registered under the label "play" with a show count of 1, and shown only while
                // the activity is not finishing.
                builder.setShowCounts(1)
                builder.addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.tv_player_guid))
                builder.setOnGuideChangedListener(object : OnGuideChangedListener {
                    override fun onShowed(controller: Controller) {
                        getCurrentPlayer().guideShowing = true
                        getCurrentPlayer().cancelDismissControlViewTimer()
                    }

                    override fun onRemoved(controller: Controller) {
                        getCurrentPlayer().guideShowing = false
                        // guideShowing must be cleared before startDismissControlViewTimer(),
                        // because the startDismissControlViewTimer() override does nothing while it
                        // is true.
                        getCurrentPlayer().startDismissControlViewTimer()
                    }
                })
                if (!fragmentActivity.isFinishing) {
                    builder.show()
                }
            }
        }
    }

    /**
     * Builds highlight options that outline the highlighted area with a white dashed rectangle, 2
     * px wide, with 10 px dashes and 5 px gaps.
     */
    private fun createHighlightOptions(guide: RelativeGuide): HighlightOptions {
        return HighlightOptions.Builder().setRelativeGuide(guide)
                .setOnHighlightDrewListener { canvas: Canvas, rectF: RectF ->
                    val paint = Paint()
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 2F
                    paint.pathEffect = DashPathEffect(floatArrayOf(10F, 5F), 0F)
                    canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, paint)
                }.build()
    }

    fun share() {
        // isShared is set before anything else and copied to window copies by cloneParams.
        isShared = true;
        var mTencent: Tencent = Tencent.createInstance(Const.getQQAPPID(), context);
        // activityType is 2 in fullscreen and 1 inline; the same value picks the report and goes
        // to the share helper.
        val activityType = if (mIfCurrentIsFullscreen) 2 else 1;
        if (activityType == 1) {
            TD.reportTdVertical(context, pageName, "分享")
        } else if (activityType == 2) {
            TD.reportTdHorizontal(context, pageName, "分享")
        }
        var playType: String = ConstParams.getInstance().getPlayerType();
        // game and the two custom types use their own share helpers. Every other type needs a
        // current TvModel and shares nothing without one.
        if (playType.isNotEmpty() && playType == "game") {
            VideoPlayerUtils.getInstance().wxShareGame(mTencent, null, activity, pageName, activityType);
        } else if (playType.isNotEmpty() && (playType == "customTv" || playType == "customTvManyLine")) {
            VideoPlayerUtils.getInstance().wxShareCustom(mTencent, null, activity, pageName, activityType);
        } else {
            var model: TvModel? = ConstParams.getInstance().getTvModel()
            if (model != null) {
                VideoPlayerUtils.getInstance().wxShare(mTencent, iUiListener, activity, pageName, model,
                        activityType)
            }
        }
    }

    fun share(permission: String) {
        // Dismisses the permission tip, if one was shown, before sharing.
        if (permissionTipPop != null) {
            permissionTipPop!!.dismiss()
        }
        share()
    }

    /**
     * 分享,定时关闭
     */
    private fun initTopLayout() {
        if (mTopContainer != null) {
            val layout: TvPlayTopLayout = mTopContainer as TvPlayTopLayout;
            mTitleTextView = layout.title_tv;
            // Tapping the source label hands the current URL to playerFromTv.
            layout.from_tv.setOnClickListener { view ->
                run {
                    VideoPlayerUtils.getInstance().playerFromTv(context, mOriginUrl, "");
                }
            }
            if (mContext != null) {
                // The starting level is read once here; setBattery updates it later.
                layout.setBattery(getBatteryLevel(mContext));
            }

            // Under ADOLESCENT_MODE the listen button is hidden; otherwise it shows.
            if (PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false)) {
                setViewShowState(layout.showlisten_btn, View.GONE)
            } else {
                setViewShowState(layout.showlisten_btn, View.VISIBLE)
            }

            layout.share_btn.setOnClickListener { view ->
                run {
                    val fragmentActivity = activity
                    if (fragmentActivity != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            // 6.0及以上、11以下申请权限
                            var hasPermission: Boolean = fragmentActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

                            // The tip and request appear only when the permission is missing and
                            // MMKVExpireUtils.decode returns true for its name. In every other
                            // case, sharing starts at once.
                            if (!hasPermission && MMKVExpireUtils.decode(Manifest.permission.READ_PHONE_STATE)) {
                                permissionTipPop = PermissionTipPop(fragmentActivity);
                                permissionTipPop?.show("我们将获取您的手机信息，用于保障您的使用安全和一键分享功能");
                                // Request code 1026 tags the result for the activity. share() is
                                // not called in this branch.
                                fragmentActivity.requestPermissions(arrayOf<String>(Manifest.permission.READ_PHONE_STATE), 1026)
                            } else {
                                share()
                            }
                        } else {
                            share()
                        }
                    }
                }
            }
            layout.xuanfu_btn.setOnClickListener { view ->
                run {
                    if (activityContext != null) {
                        TD.reportTdHorizontal(activityContext, pageName, "悬浮屏")
                    }
                    // The floating window needs the playing state; any other state only shows a
                    // toast.
                    if (mCurrentState != CURRENT_STATE_PLAYING) {
                        TVToast.showCenter(context, "只有当节目播放起来后此功能才可以使用")
                    } else {
                        var playerType = ConstParams.getInstance().getPlayerType()
                        // game, tv and customTv pass 1 to showXuanfu, and all other types pass 0.
                        var needCheckLine = playerType == "game" || playerType == "tv" || playerType == "customTv"
                        VideoPlayerUtils.getInstance().showXuanfu(getContext(), "", ConstParams.getInstance().getTvModel(), mOriginUrl,
                                ConstParams.getInstance().getTitle(), if (needCheckLine) 1 else 0)
                    }
                }
            }

            layout.showlisten_btn.setOnClickListener { view ->
                run {
                    if (activityContext != null) {
                        TD.report(activityContext, if (mIfCurrentIsFullscreen) "横屏播放页" else "竖屏播放页", "听", pageName)
                    }
                    // Listening needs the playing state and notification permission. Without the
                    // permission, the settings page opens instead.
                    if (mCurrentState != CURRENT_STATE_PLAYING) {
                        TVToast.showCenter(context, "只有当节目播放起来后此功能才可以使用")
                    } else if (!PermissionUtils.checkNotificationPermission(context)) {
                        PermissionUtils.openNotificationPermission(context)
                    } else {
                        ShowListenUtils.getInstace().startListen(getContext(), "", ConstParams.getInstance().getTitle())
                        // isListenIng is set on the current player and carried to window copies by
                        // cloneParams.
                        getCurrentPlayer().isListenIng = true
                        // Waits 500 ms after startListen. A positive saved position is then
                        // written to mSeekOnStart before play().
                        Flowable.timer(500, TimeUnit.MILLISECONDS)
                                .onBackpressureDrop()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    // A stored position of 0 or less leaves mSeekOnStart
                                    // untouched.
                                    var progress = ConstParams.getInstance().getCurrentPosition()
                                    if (progress > 0) {
                                        mSeekOnStart = progress
                                    }
                                    play()
                                }
                    }
                }
            }
            layout.touping_btn.setOnClickListener { view: View? ->
                run {
                    if (activityContext != null) {
                        TD.reportTdHorizontal(activityContext, pageName, "投屏")
                    }
                    // Same rule as dlna_btn: no URL means a toast instead of DLNAEvent.
                    if (mOriginUrl != null && mOriginUrl.isNotEmpty()) {
                        EventBus.getDefault().post(DLNAEvent(mOriginUrl))
                    } else {
                        if (activity != null) {
                            TVToast.show(activity!!, "开始播放后才能开始投屏")
                        }
                    }
                }
            }
            layout.more_btn?.setOnClickListener { view: View? ->
                run {
                    TD.reportTdVertical(getContext(), pageName, "更多")
                    EventBus.getDefault().post(PlayerMoreEvent())
                }
            }
            layout.timedCloseBtn.setOnClickListener { view: View? ->
                run {
                    TD.reportTdHorizontal(getContext(), pageName, "定时关闭")
                    EventBus.getDefault().post(TimedCloseEvent())
                }
            }
        }
    }

    private fun getBatteryLevel(context: Context): Int {
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything. Missing extras fall back to level 0 and scale 100.
        val batteryStatus: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
        val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // Integer steps give, for level 80 and scale 100, 800 / 100 = 8, then 8 / 2 = 4; level 100
        // gives 5.
        return level * 10 / scale / 2
    }

    /**
     * Timers are disposed on this instance and on the current player; ad helpers are destroyed on
     * the current player.
     */
    fun onDestroy() {
        // These first two blocks cover only this instance's own ticker and patch timer.
        if (speedDisposable != null) {
            if (!speedDisposable!!.isDisposed()) {
                speedDisposable!!.dispose()
            }
            speedDisposable = null
        }

        if (patchDisposable != null) {
            if (!patchDisposable!!.isDisposed()) {
                patchDisposable!!.dispose()
            }
            patchDisposable = null
        }
        // With no window copy, getCurrentPlayer() is this, so the same timers are disposed twice;
        // disposing an already disposed Disposable has no further effect.
        for (player in listOf(this, getCurrentPlayer())) {
            player.timeoutDisposable?.dispose()
            player.tipDisposable?.dispose()
            player.patchDisposable?.dispose()
        }

        // Ad helpers are destroyed only on the current player, since showInsertScreen and patchAd
        // create them there.
        getCurrentPlayer().insertAdHelper?.destroyAllHybridExpressAd()
        getCurrentPlayer().patchAdHelper?.destroyAllHybridExpressAd()
    }

    // 空实现，不执行父类逻辑
    override fun showWifiDialog() {
    }

    /** A full-window copy is done with once it leaves the window, and its speed ticker with it. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only a fullscreen copy stops its ticker here; the inline player keeps its own until
        // onDestroy.
        if (mIfCurrentIsFullscreen) speedDisposable?.dispose()
    }
}
