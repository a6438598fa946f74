/*
 * Extends StandardGSYVideoPlayer into an on-demand player view that adds episode selection,
 * playback speed, a wifi confirmation overlay, DLNA projection, a battery and clock readout, a
 * pre-roll patch ad and a pause-time insert ad. Full screen uses a separate instance, so most
 * handlers act through getCurrentPlayer(), and cloneParams() copies episode, speed, projection and
 * countdown state into that copy. The host calls init(activity, pageName) and update(...) to
 * supply the activity, page name and content fields that reports, sharing, projection and ads
 * read. patchAd() runs before playback and posts VodPlayEvent with the play link once the ad is
 * skipped, counts down or fails, or is not shown at all. Episode changes leave this view as
 * VodRefreshLineEvent posts.
 */
package com.belvinor.videoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.dravera.dlna.DLNAManager
import com.dravera.dlna.DLNAPlayer
import com.dravera.dlna.bean.MediaInfo
import com.tencent.mmkv.MMKV
import com.tencent.tauth.Tencent
import com.belvinor.R
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.TogetherData
import com.belvinor.ad.hybrid.AdHelperHybridExpress
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.VodPlayEvent
import com.belvinor.eventbus.VodRefreshLineEvent
import com.belvinor.mvp.adapter.FunShionPlayerBehaviorEpisodeAdapter
import com.belvinor.mvp.bean.Episode
import com.belvinor.mvp.view.activity.VipPayActivity
import com.belvinor.mvp.view.fragment.DLNADialogFragment
import com.belvinor.utils.DensityUtil
import com.belvinor.utils.ImageUtils
import com.belvinor.utils.PermissionUtils
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.ShowListenUtils
import com.belvinor.utils.UserMsgUtils
import com.belvinor.utils.VideoPlayerUtils
import com.zhihu.matisse.internal.ui.widget.MediaGridInset

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import org.fourthline.cling.support.model.PositionInfo
import org.greenrobot.eventbus.EventBus

@SuppressLint("WrongConstant")
class VodVideoPlayer : StandardGSYVideoPlayer {
    /**
     * Shown only in the inline layout: onEnterFullscreen hides it and onQuitFullscreen shows it
     * again, the reverse of the full-screen-only widgets below.
     */
    private var fullScreenButton: TextView? = null
    private var nextEpisodeButton: ImageView? = null
    private var timeText: TextView? = null
    private var playPauseButton: ImageView? = null
    private var speedText: TextView? = null
    private var wholeText: TextView? = null

    //投屏
    private var projectionButton: ImageView? = null
    /**
     * Must be set by the host before the projection button is used; with it null the projection
     * dialog is built but never shown.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * True from the dialog's onPlay until the exit button is pressed. While true, clickStartIcon()
     * drives the remote renderer instead of the local player, patchAd() skips its ad and insert
     * ads are not requested.
     */
    var inProjection = false
    private var projectionLayout : RelativeLayout? = null
    /**
     * Held on whichever instance getCurrentPlayer() returns when the projection button is clicked.
     */
    private var projectionDialog : DLNADialogFragment? = null
    private var projectionExitBtn : Button? = null

    private var episodeRecycler: RecyclerView? = null
    private var episodeAdapter: FunShionPlayerBehaviorEpisodeAdapter? = null

    /**
     * One-second ticker that refreshes netSpeedText; replaced on each init(context) and disposed
     * in onDestroy() or, for a full-screen copy, on detach.
     */
    private var netSpeedDisposable: Disposable? = null//流量
    /**
     * Index into the five playback speeds cycled by the speed button; copied by cloneParams so
     * full screen continues the same cycle.
     */
    private var speedIndex = 0

    private var sourceLogo: ImageView? = null
    private var shareWxButton: ImageView? = null
    private var listenButton: ImageView? = null

    private var batteryLayout: LinearLayout? = null
    private var batteryImage: ImageView? = null
    private var netSpeedText: TextView? = null

    /**
     * Host activity from init(activity, pageName). Sharing, projection and both ad requests need
     * it; showInsertAd() and patchAd() return early when it is null.
     */
    private var activity: AppCompatActivity? = null

    /**
     * The remote renderer's state while projecting: true means playing. Each projection sets it
     * true, because projection begins with the remote playing.
     */
    private var isPlayPause = true

    /**
     * Page name passed to every report call; replaced by init(activity, pageName).
     */
    private var pageName = "风行视频_频道详情页"
    /**
     * Set together by update(...) and passed unchanged to the share call.
     */
    private var content = ""
    private var videoId = 0
    private var channelId = 0
    private var position = 0
    /**
     * "mtv" enables the full-screen projection button and the pause insert ad; "pp" shows the
     * source logo.
     */
    private var resourceType = ""

    //点播贴片广告
    private var patchAdLayout: FrameLayout? = null
    private var patchAdContainer: LinearLayout? = null
    private var advSkipText: TextView? = null
    private var advHintText: TextView? = null
    private var payText: TextView? = null
    private var separatorView: View? = null

    //点播插屏广告
    private var insertAdLayout: FrameLayout? = null
    private var insertAdParent: RelativeLayout? = null
    private var insertAdClose: ImageView? = null
    /**
     * Ad helpers are stored on the instance returned by getCurrentPlayer(), so the close button,
     * changeUiToPlayingShow() and onDestroy() can reach and destroy them from either instance.
     */
    private var insertAdHelper:AdHelperHybridExpress? = null
    private var patchAdHelper:AdHelperHybridExpress? = null


    private var continuePlayText: TextView? = null
    private var checkWifiLayout: LinearLayout? = null
    private var checkWifiBackButton: ImageView? = null
    private var wifiCheckLayout: LinearLayout? = null
    private var wifiCheckPlayBox: CheckBox? = null

    /**
     * Countdown for the patch ad. cloneParams hands the same Disposable to the full-screen copy,
     * so either instance can end it.
     */
    private var disposablePatchAdv : Disposable? = null//贴片广告倒计时
    private var surfaceContainer:View? = null

    var mmkv:MMKV? = null

    /**
     * Setting it only swaps the stored reference; the click listener was attached in init(context)
     * to the view found there.
     */
    var projectionImage: ImageView?
        get() = projectionButton
        set(projectionButton) {
            this.projectionButton = projectionButton
        }

    /**
     * The base class inflates this layout, and every findViewById in init(context) looks for ids
     * inside it.
     */
    override fun getLayoutId() : Int = R.layout.vod_video_player

    /**
     * This throws if called before init(context) has found the view.
     */
    fun getCheckWifiBackButton(): ImageView {
        return checkWifiBackButton!!
    }

    /**
     * Returns the surface_container view found in init(context), or null before that.
     */
    fun getPPLivePlayer():View?{
        return surfaceContainer
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        // The count and row come from this instance's adapter, while the overlay and event belong
        // to the current player.
        val currentRow = if (episodeAdapter == null) 0 else episodeAdapter!!.getSelectRow()
        // The stored row is the next episode's, so it reaches the count only when the last one
        // ends, which hides the next button instead of posting. With 5 episodes, row 5 hides it
        // and row 4 posts the last. With no adapter, 0 >= 0 also hides it.
        if (currentRow >= if (episodeAdapter?.getItemCount() != null ) episodeAdapter!!.getItemCount() else 0) {//说明是最后一集
            nextEpisodeButton?.visibility = View.GONE
        } else {
            val episode: Episode? = episodeAdapter?.getItem(currentRow)
            if(episode != null){
                EventBus.getDefault().post(VodRefreshLineEvent(episode, currentRow))
            }
        }
    }
    /**
     * Whenever changeUiToPlayingShow() runs, any insert ad is removed, its parent hidden and its
     * helper destroyed.
     */
    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        getCurrentPlayer().insertAdLayout?.removeAllViews()
        getCurrentPlayer().insertAdParent?.visibility = GONE
        getCurrentPlayer().insertAdHelper?.destroyAllHybridExpressAd()
    }

    /**
     * Refreshes the full-screen clock each time the controls return to the normal state.
     */
    override fun changeUiToNormal() {
        super.changeUiToNormal()
        updateTime()
    }

    /**
     * The start button is forced visible after the base class has updated the preparing state.
     */
    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        setViewShowState(mStartButton, VISIBLE)
    }

    /**
     * Unlocking swaps in the open-lock icon, restores the top and bottom bars and refreshes the
     * clock; locking swaps in the closed icon and hides every widget, so only the lock icon can
     * bring them back.
     */
    override fun lockTouchLogic() {
        if(mLockCurScreen){
            mLockScreen.setImageResource(R.drawable.lock_open)
            mLockCurScreen = false
            setViewShowState(mTopContainer, VISIBLE)
            setViewShowState(mBottomContainer, VISIBLE)
            updateTime()
        }else{
            mLockScreen.setImageResource(R.drawable.lock_close)
            mLockCurScreen = true
            hideAllWidget()
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun updateTime(){
        // The format has minute precision. The clock does not tick by itself; it changes only when
        // changeUiToNormal() or lockTouchLogic() call this, and only when mIfCurrentIsFullscreen is
        // true.
        val simpleDateFormat =SimpleDateFormat("yyyy-MM-dd HH:mm")
        val time =simpleDateFormat.format(Date(System.currentTimeMillis()))
        if(mIfCurrentIsFullscreen){
            getCurrentPlayer().timeText?.text = time
        }
    }

    /**
     * Unlike the three getters below, this returns this instance's own button, not the current
     * player's.
     */
    fun getRealFullscreenButton() : TextView? = fullScreenButton
    /**
     * These resolve through getCurrentPlayer(), so while full screen is open callers get the
     * full-screen copy's containers to fill with ad views.
     */
    fun getPatchAdvLayout() : FrameLayout? = getCurrentPlayer().patchAdLayout
    fun getInsertAdvLayout() : FrameLayout? = getCurrentPlayer().insertAdLayout
    fun getInsertParent() : RelativeLayout? = getCurrentPlayer().insertAdParent

    /**
     * Picks the full-window copy first, then the small-window copy, then this instance. Called on
     * the inline player, it lets one handler update whichever view is actually on screen.
     */
    override fun getCurrentPlayer(): VodVideoPlayer {
        val fullWindowPlayer = fullWindowPlayer
        if (fullWindowPlayer == null) {
            val smallWindowPlayer = smallWindowPlayer
            return smallWindowPlayer as VodVideoPlayer? ?: this
        }
        return fullWindowPlayer as VodVideoPlayer
    }

    constructor(context: Context) : super(context)

    /**
     * The flag form is passed through to the base class; the full-screen copy cloneParams fills is
     * a VodVideoPlayer like this one.
     */
    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Shows the full-screen-only widgets on the current player and hides the inline full-screen
     * button. The parameter, not the field, decides the projection button: only "mtv" shows it.
     */
    @SuppressLint("WrongConstant")
    fun onEnterFullscreen(resourceType:String) {
        getCurrentPlayer().titleTextView.visibility = VISIBLE
        getCurrentPlayer().shareWxButton?.visibility = VISIBLE
        if("mtv" == resourceType){
            getCurrentPlayer().projectionButton?.visibility = VISIBLE
        }
        getCurrentPlayer().batteryLayout?.visibility = VISIBLE
        if ((if (episodeAdapter == null) 1 else episodeAdapter!!.getItemCount()) > 1) {
            val currentRow = if (episodeAdapter == null) 1 else episodeAdapter!!.getSelectRow()
            if (currentRow < if (episodeAdapter == null) 1 else episodeAdapter!!.getItemCount()) {
                getCurrentPlayer().nextEpisodeButton?.visibility = VISIBLE
            }
        }
        getCurrentPlayer().timeText?.visibility = VISIBLE
        getCurrentPlayer().speedText?.visibility = VISIBLE
        getCurrentPlayer().wholeText?.visibility = VISIBLE
        getCurrentPlayer().fullScreenButton?.visibility = GONE
    }

    /**
     * The title is made INVISIBLE, keeping its layout space, while every other full-screen widget
     * is removed with GONE.
     */
    fun onQuitFullscreen() {
        getCurrentPlayer().titleTextView.visibility = INVISIBLE
        getCurrentPlayer().shareWxButton?.visibility = GONE
        getCurrentPlayer().projectionButton?.visibility = GONE
        getCurrentPlayer().batteryLayout?.visibility = GONE
        getCurrentPlayer().nextEpisodeButton?.visibility = GONE
        getCurrentPlayer().timeText?.visibility = GONE
        getCurrentPlayer().speedText?.visibility = GONE
        getCurrentPlayer().wholeText?.visibility = GONE
        getCurrentPlayer().fullScreenButton?.visibility = VISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEpisodeData(episodes: List<Episode>, select: Int) {
        // The stored row is one past the given index. The next button and changeUiToCompleteShow()
        // post the item at the stored row, so with select 2 the next request is for episode 3.
        getCurrentPlayer().episodeAdapter?.setSelectRow(select + 1)
        getCurrentPlayer().episodeAdapter?.setList(episodes)
    }

    /**
     * Goes to the current player's adapter, so while full screen is open only the full-screen
     * copy's list is updated.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateEpisode(position: Int) {
        getCurrentPlayer().episodeAdapter?.select(position)
    }

    /**
     * Like the preparing state, buffering keeps the start button visible after the base update.
     */
    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        setViewShowState(mStartButton, VISIBLE)
    }

    /**
     * Uses the !! operator, so it throws if init(context) did not find vod_playAndPause in the
     * current player's layout.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun updateStartImage() {
        super.updateStartImage()
        when (mCurrentState) {
            CURRENT_STATE_PLAYING -> {
                getCurrentPlayer().playPauseButton!!.setImageResource(R.drawable.ic_stop_media)
            }
            CURRENT_STATE_PAUSE -> {
                getCurrentPlayer().playPauseButton!!.setImageResource(R.drawable.ic_play_media)
                // During projection the local player is paused by onPlay, so state 5 alone would
                // show the play icon; when isPlayPause says the remote is playing, the stop icon
                // is kept to match the renderer.
                if (inProjection && isPlayPause) {
                    getCurrentPlayer().playPauseButton!!.setImageResource(R.drawable.ic_stop_media)
                }
            }
            CURRENT_STATE_ERROR -> {
                getCurrentPlayer().playPauseButton!!.setImageResource(R.drawable.ic_play_media)
            }
            else -> {
                getCurrentPlayer().playPauseButton!!.setImageResource(R.drawable.ic_play_media)
            }
        }
    }

    /**
     * The full-screen player is a separate instance with its own fields. Any state that must
     * survive entering full screen has to be copied here, including the speed index, episode list,
     * projection flag and pre-roll countdown.
     */
    override fun cloneParams(from: GSYBaseVideoPlayer?, to: GSYBaseVideoPlayer?) {
        // The base copy runs first; both casts throw ClassCastException if either player is not a
        // VodVideoPlayer.
        super.cloneParams(from, to)
        var from = from as VodVideoPlayer
        var to = to as VodVideoPlayer
        to.mCloneExtra = from.mCloneExtra
        // The selected row is set before the list so that the row is already in place when the new
        // list arrives.
        from.episodeAdapter?.getSelectRow()?.let {
            to.episodeAdapter?.setSelectRow(it)
        }
        // Both adapters end up with the same data reference.
        to.episodeAdapter?.setList(from.episodeAdapter?.data)
        from.episodeAdapter?.getType()?.let {
            to.episodeAdapter?.setType(it)
        }
        // Only the label and index are copied; the speed itself is left to the base copy.
        to.speedText?.text = from.speedText?.text
        to.speedIndex = from.speedIndex
        to.content = from.content
        to.videoId = from.videoId
        to.channelId = from.channelId
        to.position = from.position
        to.resourceType = from.resourceType
        from.sourceLogo?.visibility?.let {
            to.sourceLogo?.visibility = it
        }
        to.activity = from.activity
        to.pageName = from.pageName
        to.fragmentManager = from.fragmentManager

        to.inProjection = from.inProjection
        // Sharing the Disposable lets dismissPatchAdv() on the full-screen copy stop the countdown
        // started inline, and the reverse.
        to.disposablePatchAdv = from.disposablePatchAdv
        // When the player copied from has no projection overlay, the other one's is hidden.
        to.projectionLayout?.visibility = from.projectionLayout?.visibility ?:GONE
    }

    /**
     * Any touch while the episode grid is open only closes the grid and returns false, skipping
     * the base gesture handling for that event.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        if(getCurrentPlayer().episodeRecycler?.visibility == VISIBLE){
            setViewShowState(getCurrentPlayer().episodeRecycler,GONE)
            return false
        }

        // For the next and speed buttons the auto-hide timer is cancelled on press and restarted
        // on release, so the controls stay up while the finger is down.
        if (v === nextEpisodeButton || v === speedText) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    cancelDismissControlViewTimer()
                }
                MotionEvent.ACTION_UP -> {
                    startDismissControlViewTimer()
                }
                else -> {
                }
            }
        }

        return super.onTouch(v, event)
    }

    /**
     * Supplies the host activity and page name that sharing, projection, ads and reports read.
     */
    fun init(activity: AppCompatActivity, pageName: String){
        this.activity = activity
        this.pageName = pageName
    }

    /**
     * Stores the share fields and resource type, and shows the source logo on the current player
     * only for "pp".
     */
    fun update(content: String, videoId: Int, channelId: Int, position: Int,resourceType:String){
        this.content = content
        this.videoId = videoId
        this.channelId = channelId
        this.position = position
        this.resourceType = resourceType
        // Any value other than "pp", including an empty one, hides the logo.
        if(resourceType =="pp"){
            getCurrentPlayer().sourceLogo?.visibility = VISIBLE
        }else{
            getCurrentPlayer().sourceLogo?.visibility = GONE
        }
    }

    /**
     * Sends the current origin URL to the DLNA renderer and starts it; nothing happens when
     * mOriginUrl is null or no DLNA player exists.
     */
    fun setNewProjectionUrl() {
        if (mOriginUrl != null) {
            if (mOriginUrl.startsWith("http://127.0.0.1")) {
                TVToast.show(activity,"当前线路无法投屏,请选择其他线路")
                return
            }
            val info = MediaInfo()
            info.mediaType = 2
            // The media id is the URL's bytes in Base64 without line breaks, so the same URL
            // always yields the same id.
            info.mediaId = Base64.encodeToString(mOriginUrl.toByteArray(), Base64.NO_WRAP)
            info.uri = mOriginUrl
            val player: DLNAPlayer? = DLNAManager.getDlnaPlayer()
            player?.setDataSource(info)
            player?.start(null)
        }
    }

    /**
     * Looks up every added view and wires its listeners. It runs for the inline player and again
     * for each full-screen copy, which is why the speed ticker and the grid decoration guard
     * against duplicates.
     */
    @SuppressLint("SetTextI18n")
    override fun init(context: Context?) {
        // The base init must run first, because it inflates getLayoutId(); the lookups below would
        // return null before that.
        super.init(context)
        patchAdLayout = findViewById(R.id.vod_player_patch_adv_layout)
        patchAdContainer = findViewById(R.id.vod_player_adv_layout)
        advSkipText = findViewById(R.id.vod_player_adv_jump_tv)
        advHintText = findViewById(R.id.vod_player_hint_tv)
        payText = findViewById(R.id.vod_player_pay_tv)
        separatorView = findViewById(R.id.vod_player_separator)

        //投屏
        projectionLayout = findViewById(R.id.vod_video_player_projection)
        projectionExitBtn = findViewById(R.id.vod_video_player_projection_exit)
        surfaceContainer = findViewById(R.id.surface_container)

        // The pay link and its separator beside the patch ad show only when the stored "payStatus"
        // is 1; the value is read once here.
        if (PreferencesUtil.getInstance().getInt("payStatus", 0) == 1) {
            setViewShowState(payText, VISIBLE)
            setViewShowState(separatorView, VISIBLE)
        } else {
            setViewShowState(payText, GONE)
            setViewShowState(separatorView, GONE)
        }
        // Opens the VIP pay screen, saves a message, and reports under the horizontal or vertical
        // page depending on full screen.
        payText?.setOnClickListener {
            if (context != null) {
                context.startActivity(Intent(context, VipPayActivity::class.java))
            }
            UserMsgUtils.getInstance().vipMsgSave(context, "贴片-去广告");
            if (context != null) {
                if (mIfCurrentIsFullscreen) {
                    TD.reportTdHorizontal(context, pageName, "贴片-去广告")
                } else {
                    TD.reportTdVertical(context, pageName, "贴片-去广告")
                }
            }
        }

        //插屏广告
        insertAdParent = findViewById(R.id.vod_player_insert_adv_layout)
        insertAdLayout = findViewById(R.id.vod_player_insert_adv)
        insertAdClose = findViewById(R.id.vod_player_insert_adv_close)


        //wifi检测
        checkWifiLayout = findViewById(R.id.ll_check_wifi)//wifi布局
        continuePlayText = findViewById(R.id.bt_continue_play)//继续播放
        checkWifiBackButton = findViewById(R.id.tv_check_wifi_back_btn)//返回按钮
        wifiCheckLayout = findViewById(R.id.ll_wifi_notify_check)//点击checkbox布局
        wifiCheckPlayBox = findViewById(R.id.cb_wifi_check_status)//wifi提醒勾选框

        // Same teardown as changeUiToPlayingShow(): clear the ad view, hide its parent and destroy
        // the helper.
        insertAdClose?.setOnClickListener {
            getCurrentPlayer().insertAdLayout?.removeAllViews()
            getCurrentPlayer().insertAdParent?.visibility = GONE
            getCurrentPlayer().insertAdHelper?.destroyAllHybridExpressAd()
        }

        continuePlayText?.setOnClickListener{
            checkWifiLayout?.visibility = GONE
            // From state 5 the paused video is resumed through clickStartIcon(); any other state
            // starts playback again.
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                clickStartIcon()//点击播放
            } else {
                startPlayLogic()
            }
            // The checkbox is saved only when the user continues; a true value makes play() and
            // checkIfNotWifiPauseVideo() skip the overlay.
            PreferencesUtil.getInstance().putBoolean("notifyWifi", wifiCheckPlayBox!!.isChecked)
        }

        // Lets the whole row toggle the checkbox, not just the box itself.
        wifiCheckLayout?.setOnClickListener{
            wifiCheckPlayBox?.isChecked = !wifiCheckPlayBox!!.isChecked
        }



        sourceLogo = findViewById(R.id.vod_player_source_logo)
        // The logo image is fetched from a fixed address, with logo_default shown until or unless
        // it loads.
        ImageUtils.showImage(context, sourceLogo, "http://img.funshion.com/sdw?oid=3e62f43936410c5077e976258f5ae97a&w=0&h=0", R.drawable.logo_default)
        shareWxButton = findViewById(R.id.vod_player_sharewx_btn)
        listenButton = findViewById(R.id.vod_player_showlisten_btn)
        projectionButton = findViewById(R.id.vod_player_touping_btn)
        batteryLayout = findViewById(R.id.vod_player_battery_linear)
        batteryImage = findViewById(R.id.vod_player_battery_iv)
        netSpeedText = findViewById(R.id.vod_player_rat_tv)

        // The last share argument is 2 in full screen and 1 inline.
        shareWxButton?.setOnClickListener {
            if (context != null) {
                TD.reportTdHorizontal(context, pageName, "分享")
            }
            // A fresh Tencent instance is created on every click.
            val mTencent = Tencent.createInstance(Const.getQQAPPID(), context)
            VideoPlayerUtils.getInstance().wxShareVod(mTencent, null, activity, content, videoId, channelId, position, pageName, if (mIfCurrentIsFullscreen) 2 else 1)
        }
        // The listen feature works only while the video is playing and needs notification
        // permission; without it the click only calls openNotificationPermission().
        listenButton?.setOnClickListener {
            if (context != null) {
                if (mIfCurrentIsFullscreen) {
                    TD.reportTdHorizontal(context, pageName, "听")
                } else {
                    TD.reportTdVertical(context, pageName, "听")
                }
            }
            if (mCurrentState != CURRENT_STATE_PLAYING) {
                TVToast.showCenter(context, "只有当节目播放起来后此功能才可以使用")
                return@setOnClickListener
            }
            if (!PermissionUtils.checkNotificationPermission(context)) {
                PermissionUtils.openNotificationPermission(context)
            } else {
                // The stored type is set before startListen, and the 500 ms timer below then
                // restarts playback through play(), so the wifi overlay can still intercept it.
                ConstParams.getInstance().setType(2)
                ShowListenUtils.getInstace().startListen(context, "", mTitle)
                // After 500 ms a stored position above 0 is copied into mSeekOnStart before play();
                // 0 leaves mSeekOnStart as it was.
                Flowable.timer(500, TimeUnit.MILLISECONDS).onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val currentOfPlaybackTime = ConstParams.getInstance().getCurrentPosition()
                            if (currentOfPlaybackTime > 0) {
                                mSeekOnStart = currentOfPlaybackTime
                            }
                            play()
                        }
            }
        }
        // The battery icon is set once here from the sticky battery broadcast and is not refreshed
        // afterwards.
        val activityContext = activityContext
        if (activityContext != null) {
            setBattery(getBatteryLevel(activityContext))
        }
        // An earlier speed ticker is disposed first, so running init(context) again never leaves
        // two tickers updating the text.
        if (netSpeedDisposable != null) {
            if (!netSpeedDisposable!!.isDisposed) {
                netSpeedDisposable!!.dispose()
            }
            netSpeedDisposable = null
        }
        // The net speed text is refreshed once a second on the main thread until onDestroy
        // disposes it (a full-screen copy's, until it leaves the window).
        netSpeedDisposable = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    netSpeedText?.text = getNetSpeedText()
                }

        //投屏
        projectionButton?.setOnClickListener {
            // The click is reported before any check, so it is counted even when projection is
            // refused.
            val activityContext = activityContext
            if (activityContext != null) {
                TD.reportTdHorizontal(activityContext, pageName, "投屏");
            }
            // A second projection while one is active is refused with a toast.
            if (inProjection) {
                TVToast.show(context, "您已经正在投屏！")
                return@setOnClickListener
            }
            val hostActivity = activity
            if (hostActivity != null) {
                // The dialog is only built when the DLNA player exists; otherwise the user gets a
                // toast and the failure is reported.
                if (DLNAManager.getDlnaPlayer() != null) {
                    getCurrentPlayer().projectionDialog = DLNADialogFragment(hostActivity, mOriginUrl, pageName, object : DLNADialogFragment.ProjectionListener {
                        // Runs through post() so that the state change and view updates happen on
                        // the view's thread.
                        override fun onPlay(url: String) {
                            post {
                                // Sets this instance's flag and marks the remote as playing, which
                                // updateStartImage() and clickStartIcon() read.
                                inProjection = true
                                isPlayPause = true
                                // The local video is paused so that it does not play alongside the
                                // renderer.
                                GSYVideoManager.onPause();
                                //隐藏虚拟按键
                                CommonUtil.hideNavKey(mContext)
                                getCurrentPlayer().projectionLayout?.visibility = View.VISIBLE
                                hideAllWidget()
                                // For player types "tv", "playback" and "vod" with a stored
                                // position above 0, the renderer is moved there, formatted by
                                // stringForTime; other types start from the renderer's own start.
                                val playType = ConstParams.getInstance().getPlayerType()
                                if (!TextUtils.isEmpty(playType)) {
                                    if ("tv" == playType
                                            || "playback" == playType
                                            || "vod" == playType) {
                                        val seekto = ConstParams.getInstance().getCurrentPosition()
                                        if (seekto > 0) {
                                            DLNAManager.getDlnaPlayer()?.seekTo(DLNAManager.getDlnaPlayer()?.stringForTime(seekto.toInt()), null);
                                        }
                                    }
                                }
                            }
                        }

                        override fun onPositionChanged(positionInfo: PositionInfo?) {

                        }

                        // Errors come back as a toast with the message, also through post(), and
                        // only when the host activity is set.
                        override fun onError(error: String?) {
                            post {
                                activity?.let {
                                    TVToast.show(it, "投屏失败：$error")
                                }
                            }
                        }
                    })
                } else {
                    TVToast.show(hostActivity, "投屏组件加载失败,请退出后重进")
                    if (context != null) {
                        TD.report(context, "投屏页面", "投屏服务加载失败", pageName)
                    }
                }
            }
            // Shows whatever dialog the current player holds, once a fragment manager has been
            // supplied.
            val manager = fragmentManager
            if (manager != null) {
                getCurrentPlayer().projectionDialog?.show(manager, "")
            }
        }

        // Hides the overlay and clears the flag before resuming, so later play/pause clicks go to
        // the local player again; the renderer is then told to stop.
        projectionExitBtn?.setOnClickListener {
            getCurrentPlayer().projectionLayout?.visibility = View.GONE
            inProjection = false
            GSYVideoManager.onResume()
            DLNAManager.getDlnaPlayer()?.stop(null);
        }

        // The volume buttons act only on the remote renderer and do nothing when no DLNA player
        // exists.
        val volumeIncrease = findViewById<ImageView>(R.id.vod_video_player_projection_volume_increase)
        val volumeReduce = findViewById<ImageView>(R.id.vod_video_player_projection_volume_reduce)

        volumeIncrease?.setOnClickListener {
            DLNAManager.getDlnaPlayer()?.volumeUp(null);
        }
        volumeReduce?.setOnClickListener {
            DLNAManager.getDlnaPlayer()?.volumeDown(null);
        }

        fullScreenButton = findViewById(R.id.vod_full_screen)
        nextEpisodeButton = findViewById(R.id.vod_nex_image)
        timeText = findViewById(R.id.vod_player_time_tv)
        playPauseButton = findViewById(R.id.vod_playAndPause)
        // The on-screen play/pause button goes through clickStartIcon(), so it gets the same
        // reporting, projection routing and insert ad as the start button.
        playPauseButton?.setOnClickListener { clickStartIcon() }

        speedText = findViewById(R.id.vod_speed_tv)
        wholeText = findViewById(R.id.vod_whole_tv)
        episodeRecycler = findViewById(R.id.vod_player_episode_recycler)

        // Registering this view as touch listener routes these two buttons through onTouch(),
        // which holds the auto-hide timer while pressed.
        nextEpisodeButton?.setOnTouchListener(this)
        speedText?.setOnTouchListener(this)

        speedText?.setOnClickListener {
            if (context != null) {
                TD.reportTdHorizontal(context, pageName, "倍速")
            }
            // The index cycles 0..4 for 1x, 1.25x, 1.5x, 2x and 0.5x, then wraps to 1x. cloneParams
            // copies it to the full-screen instance.
            speedIndex = if (speedIndex >= 4) 0 else speedIndex + 1
            when (speedIndex) {
                0 -> {
                    speedText?.text = "倍速"
                    setSpeedPlaying(1f, true)
                }
                1 -> {
                    speedText?.text = resources.getString(R.string.play_speed_1_25)
                    setSpeedPlaying(1.25f, true)
                }
                2 -> {
                    speedText?.text = resources.getString(R.string.play_speed_1_5)
                    setSpeedPlaying(1.5f, true)
                }
                3 -> {
                    speedText?.text = resources.getString(R.string.play_speed_2_0)
                    setSpeedPlaying(2f, true)
                }
                4 -> {
                    speedText?.text = resources.getString(R.string.play_speed_0_5)
                    setSpeedPlaying(0.5f, true)
                }
            }
        }

        // Posts the episode at the stored row, which setEpisodeData() put one past the current
        // index. The button is hidden when that row is the last: with 5 episodes, row 4 hides it
        // and still posts episode index 4. With no adapter, 0 >= 0 hides it and nothing is posted.
        nextEpisodeButton?.setOnClickListener {
            if (context != null) {
                TD.reportTdHorizontal(context, pageName, "下一集")
            }
            val currentRow = if (episodeAdapter == null) 0 else episodeAdapter!!.getSelectRow()
            if (currentRow >= if (episodeAdapter == null) 0 else episodeAdapter!!.getItemCount() - 1) {//是最后一集
                nextEpisodeButton?.visibility = GONE
            }
            val episode: Episode? = episodeAdapter?.getItem(currentRow)
            if(episode != null){
                EventBus.getDefault().post(VodRefreshLineEvent(episode,currentRow))
            }
        }
        // Hides the controls and opens the episode grid; the scroll is posted so that it runs
        // after the grid has been made visible.
        wholeText?.setOnClickListener {
            if (context != null) {
                TD.reportTdHorizontal(context, pageName, "选集")
            }
            hideAllWidget()
            episodeRecycler?.visibility = VISIBLE
            post {
                getCurrentPlayer().episodeRecycler?.smoothScrollToPosition(if (getCurrentPlayer().episodeAdapter == null) 0 else getCurrentPlayer().episodeAdapter!!.getSelectRow())
            }

        }

        // The grid has four columns.
        episodeRecycler?.setLayoutManager(GridLayoutManager(context, 4))
        context?.let {
            // The 8 dp inset is added only when the grid has no decoration yet, so repeated
            // init(context) calls do not stack spacing.
            val itemDecorationCount = if (episodeRecycler == null) 0 else episodeRecycler!!.getItemDecorationCount()
            if (itemDecorationCount < 1) {
                episodeRecycler?.addItemDecoration(MediaGridInset(4, DensityUtil.dp2px(it, 8f), false))
            }
        }

        // The adapter starts with no data and type 1; setEpisodeData() or cloneParams() fill it
        // later.
        episodeAdapter = FunShionPlayerBehaviorEpisodeAdapter(null)
        episodeAdapter?.setType(1)
        episodeRecycler?.setAdapter(episodeAdapter)
        // Posts the clicked episode and shows the current player's next button unless the click
        // was on the last item: with 5 items, position 4 hides it and positions 0 to 3 show it.
        episodeAdapter?.setOnItemClickListener { _, _, position ->
            val episode: Episode? = episodeAdapter?.getItem(position)
            if(episode != null){
                EventBus.getDefault().post(VodRefreshLineEvent(episode,position))
            }
            if (position >= if (episodeAdapter == null) 0 else episodeAdapter!!.getItemCount() - 1) {//是最后一集
                getCurrentPlayer().nextEpisodeButton?.visibility = GONE
            } else {
                getCurrentPlayer().nextEpisodeButton?.visibility = VISIBLE
            }
        }
    }

    fun play(){
        // When isShowNetConfirm() holds, the wifi overlay replaces playback until the user
        // continues. "notifyWifi" holds the checkbox saved on continue, and once it is true the
        // overlay is skipped.
        if(mOriginUrl != null && isShowNetConfirm() && !PreferencesUtil.getInstance().getBoolean("notifyWifi", false)){
            checkWifiLayout?.visibility = VISIBLE//显示wifi布局
            return
        }
        startPlayLogic()//播放
    }

    /**
     * Used when the network changes during playback: with the same wifi gate as play(), a playing
     * or buffering video is paused through clickStartIcon() and the overlay is shown. The continue
     * button later resumes it, since the state is then 5.
     */
    fun checkIfNotWifiPauseVideo(){
        if(mOriginUrl != null && isShowNetConfirm() && !PreferencesUtil.getInstance().getBoolean("notifyWifi", false)){
            // Other states are left alone, so a paused or idle video gets no overlay here.
            if(mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START){//如果正在播放中
                checkWifiLayout?.visibility = VISIBLE//显示wifi布局
                clickStartIcon()//暂停
            }
        }

    }

    /**
     * Values 1 to 4 map to their drawables and 5 (full) shows battery_bg_100 too; every other
     * value, including 0, shows battery_bg_20.
     */
    private fun setBattery(power: Int) {
        when (power) {
            1 -> batteryImage?.setImageResource(R.drawable.battery_bg_40)
            2 -> batteryImage?.setImageResource(R.drawable.battery_bg_60)
            3 -> batteryImage?.setImageResource(R.drawable.battery_bg_80)
            4, 5 -> batteryImage?.setImageResource(R.drawable.battery_bg_100)
            else -> batteryImage?.setImageResource(R.drawable.battery_bg_20)
        }
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent, as registerReceiver with a null receiver
     * returns it without registering anything, and reduces the charge to a step from 0 to 5 for
     * setBattery().
     */
    private fun getBatteryLevel(context: Context): Int {
        val batteryBroadcast = context.registerReceiver(null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Without a broadcast the level is 0 over 100, giving step 0.
        val level = batteryBroadcast?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
        val scale = batteryBroadcast?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // Integer division: level 73 of 100 gives 730 / 100 = 7, then 7 / 2 = 3 (battery_bg_80);
        // 100 gives 5; 15 gives 1 and then 0 (battery_bg_20).
        val batteryLevel = level * 10 / scale
        return batteryLevel / 2
    }

    /**
     * Every click is reported first, under the horizontal or vertical play page. Locally the base
     * toggle runs and may be followed by an insert ad; during projection only the remote renderer
     * is toggled.
     */
    override fun clickStartIcon() {
        val activityContext = activityContext
        if (activityContext != null) {
            TD.report(activityContext, if (mIfCurrentIsFullscreen) "横屏播放页" else "竖屏播放页", "暂停/播放", pageName)
        }
        if (!inProjection) {
            super.clickStartIcon()
            // The insert ad is requested only when this click left the video paused, the wifi
            // overlay is GONE (a missing overlay also fails the check) and the resource type is
            // "mtv".
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                if(checkWifiLayout?.visibility == GONE){
                    if(resourceType == "mtv" && !getCurrentPlayer().inProjection){
                        showInsertAd()
                    }
                }
            }
        } else {
            // isPlayPause tracks the renderer: pause when it was playing, play when it was paused,
            // then flip the flag. The bars are kept visible so the projection controls stay
            // reachable.
            isPlayPause = if (isPlayPause) {
                DLNAManager.getDlnaPlayer()?.pause(null);
                false
            } else {
                DLNAManager.getDlnaPlayer()?.play(null);
                true
            }
            setViewShowState(mBottomContainer, VISIBLE)
            setViewShowState(mTopContainer, VISIBLE)
        }
    }

    /**
     * Requests one hybrid express ad for "vodInterstitialAdv" and shows it over the paused video.
     * It is skipped when that slot is not open, for new users, or without a host activity.
     */
    private fun  showInsertAd(){
        if(!TogetherAdControl.isOpen("vodInterstitialAdv")){
            return
        }
        if(TogetherAdControl.isNewUser()){
            return
        }
        val hostActivity  = activity?:return
        // The provider sizes are set before the helper is created: 275 by 154 for one provider,
        // and 275 wide with height 0 for the other.
        GdtProvider.NativeExpress.setAdSize(275, 154)
        CsjProvider.NativeExpress.setExpressViewAcceptedSize(275f,0f)
        // The helper is stored on the current player so that resuming playback or the close button
        // can destroy it.
        getCurrentPlayer().insertAdHelper = AdHelperHybridExpress(hostActivity,"vodInterstitialAdv",TogetherAdControl.getRatio(
            "vodInterstitialAdv"),1)
        // The outer listener reports the request-level events; the inner one passed to show()
        // reports the events of the rendered ad.
        getCurrentPlayer().insertAdHelper?.getHybridExpressList(object :
            NativeExpressListener {
            override fun onAdStartRequest(adProviderType: String) {
                TogetherData.reportAdStartRequest(context, "点播页插屏", adProviderType)
            }

            override fun onAdLoaded(adProviderType: String, adObject: List<Any>) {
                super.onAdLoaded(adProviderType, adObject)
                TogetherData.reportAdLoaded(context, "点播页插屏", adProviderType)
                // Only the first loaded object is shown, and an empty list shows nothing.
                if(!adObject.isNullOrEmpty()){
                    // The load finishes asynchronously, so if playback resumed in the meantime the
                    // ad is dropped instead of covering the video.
                    if(mCurrentState != CURRENT_STATE_PAUSE){
                        return
                    }
                    getCurrentPlayer().insertAdLayout?.removeAllViews()
                    getCurrentPlayer().insertAdParent?.visibility = VISIBLE
                    AdHelperHybridExpress.show(adProviderType, hostActivity, adObject[0], getCurrentPlayer().insertAdLayout,object :NativeExpressListener{
                        override fun onAdStartRequest(adProviderType: String) {
                            TogetherData.reportAdStartRequest(context, "点播页插屏", adProviderType)
                        }

                        override fun onAdLoaded(adProviderType: String, adObject: List<Any>) {
                            TogetherData.reportAdLoaded(context, "点播页插屏", adProviderType)
                        }

                        override fun onAdClicked(adProviderType: String, adObject: Any?) {
                            super.onAdClicked(adProviderType, adObject)
                            TogetherData.reportClick(context, pageName, "点播页插屏")
                            TogetherData.reportAdClick(context, "点播页插屏", adProviderType)
                        }

                        override fun onAdFailed(adProviderType: String, errorMsg: String) {
                            TogetherData.reportAdFailed(context, "点播页插屏", adProviderType)
                        }

                        override fun onAdShow(adProviderType: String, adObject: Any?) {
                            super.onAdShow(adProviderType, adObject)
                            TogetherData.reportExposure(context, pageName, "点播页插屏")
                            TogetherData.reportAdExposure(context, "点播页插屏", adProviderType)
                            TogetherAdControl.log("点播页插屏",adProviderType)
                        }
                    })

                }
            }

            override fun onAdClicked(adProviderType: String, adObject: Any?) {
                super.onAdClicked(adProviderType, adObject)
                TogetherData.reportClick(context, pageName, "点播页插屏")
                TogetherData.reportAdClick(context, "点播页插屏", adProviderType)

            }

            override fun onAdFailed(adProviderType: String, errorMsg: String) {
                TogetherData.reportAdFailed(context, "点播页插屏", adProviderType)
            }

            override fun onAdShow(adProviderType: String, adObject: Any?) {
                super.onAdShow(adProviderType, adObject)
                TogetherData.reportExposure(context, pageName, "点播页插屏")
                TogetherData.reportAdExposure(context, "点播页插屏", adProviderType)
                TogetherAdControl.log("点播页插屏",adProviderType)
            }
        })
    }

    fun initMMkv(m: MMKV){
        this.mmkv = m
    }
    /**
     * Runs before playback: when the "vodPreAdv" slot is closed, a projection is active or the
     * user is new, VodPlayEvent is posted at once; otherwise an ad is requested and the event
     * follows its skip, countdown end or total failure.
     */
    fun patchAd(timeout: Long, playLink: String) {//点播贴片
        if(!TogetherAdControl.isOpen("vodPreAdv") || getCurrentPlayer().inProjection){
            EventBus.getDefault().post(VodPlayEvent(playLink))//发送播放url
            return
        }
        if(TogetherAdControl.isNewUser()){
            EventBus.getDefault().post(VodPlayEvent(playLink))//发送播放url
            return
        }
        // With no host activity the method returns here.
        val hostActivity  = activity?:return
        val width = ScreenUtil.getScreenRealWidth(hostActivity).toFloat()         //真实屏幕宽
        val height = ScreenUtil.getScreenRealHeight(hostActivity).toFloat()       //真实屏幕高
        GdtProvider.NativeExpress.setAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The accepted size takes the larger screen side as width and the smaller as height,
        // whatever the current rotation: a real screen of 1080 by 2340 gives 2340 by 1080.
        CsjProvider.NativeExpress.setExpressViewAcceptedSize (if(width >height) width else height ,if(width <height) width else height)
        getCurrentPlayer().patchAdHelper = AdHelperHybridExpress(hostActivity,"vodPreAdv",TogetherAdControl.getRatio(
            "vodPreAdv"),1)
        // The skip text ends the ad early through the same dismissPatchAdv() path as the
        // countdown.
        getCurrentPlayer().advSkipText?.setOnClickListener {
            dismissPatchAdv(playLink)
        }
        getCurrentPlayer().patchAdHelper?.getHybridExpressList(object : NativeExpressListener{
            override fun onAdStartRequest(adProviderType: String) {
                TogetherData.reportAdStartRequest(context, "点播页贴片", adProviderType)
            }

            override fun onAdLoaded(adProviderType: String, adObject: List<Any>) {
                super.onAdLoaded(adProviderType, adObject)
                TogetherData.reportAdLoaded(context, "点播页贴片", adProviderType)
                // The first object is shown in the current player's patch layout, with its
                // container and skip text made visible, and only then is the countdown started.
                if(!adObject.isNullOrEmpty()){
                    getCurrentPlayer().patchAdLayout?.removeAllViews()
                    getCurrentPlayer().patchAdLayout?.visibility = VISIBLE
                    getCurrentPlayer().patchAdContainer?.visibility = VISIBLE
                    getCurrentPlayer().advSkipText?.visibility = VISIBLE
                    AdHelperHybridExpress.show(adProviderType, hostActivity, adObject[0], getCurrentPlayer().patchAdLayout,object :NativeExpressListener{
                        override fun onAdStartRequest(adProviderType: String) {
                            TogetherData.reportAdStartRequest(context, "点播页贴片", adProviderType)

                        }

                        override fun onAdLoaded(adProviderType: String, adObject: List<Any>) {
                            TogetherData.reportAdLoaded(context, "点播页贴片", adProviderType)
                        }

                        override fun onAdClicked(adProviderType: String, adObject: Any?) {
                            super.onAdClicked(adProviderType, adObject)
                            TogetherData.reportClick(context, pageName, "点播页贴片")
                            TogetherData.reportAdClick(context, "点播页贴片", adProviderType)
                        }

                        override fun onAdFailed(adProviderType: String, errorMsg: String) {
                            TogetherData.reportAdFailed(context, "点播页贴片", adProviderType)

                        }

                        override fun onAdShow(adProviderType: String, adObject: Any?) {
                            super.onAdShow(adProviderType, adObject)
                            TogetherData.reportExposure(context, pageName, "点播页贴片")
                            TogetherData.reportAdExposure(context, "点播页贴片", adProviderType)
                            TogetherAdControl.log("点播页贴片",adProviderType)
                        }
                    })
                    startPatchCountdown(timeout,playLink)
                }
            }

            // When every provider fails, playback starts straight away.
            override fun onAdFailedAll(errorMsg: String) {
                super.onAdFailedAll(errorMsg)
                EventBus.getDefault().post(VodPlayEvent(playLink))//发送播放url
            }

            override fun onAdFailed(adProviderType: String, errorMsg: String) {
                TogetherData.reportAdFailed(context, "点播页贴片", adProviderType)
            }

            override fun onAdClicked(adProviderType: String, adObject: Any?) {
                super.onAdClicked(adProviderType, adObject)
                TogetherData.reportClick(context, pageName, "点播页贴片")
                TogetherData.reportAdClick(context, "点播页贴片", adProviderType)
            }

            override fun onAdShow(adProviderType: String, adObject: Any?) {
                super.onAdShow(adProviderType, adObject)
                TogetherData.reportExposure(context, pageName, "点播页贴片")
                TogetherData.reportAdExposure(context, "点播页贴片", adProviderType)
                TogetherAdControl.log("点播页贴片",adProviderType)
            }
        })
    }


    /**
     * Counts the ad down one tick per second and then dismisses it. An earlier countdown is
     * disposed first so that two cannot both dismiss.
     */
    private fun startPatchCountdown(timeout: Long, videoUrl: String) {//点播贴片 倒计时
        if (getCurrentPlayer().disposablePatchAdv != null) {
            if (!getCurrentPlayer().disposablePatchAdv!!.isDisposed) {
                getCurrentPlayer().disposablePatchAdv!!.dispose()
            }
            disposablePatchAdv = null
        }
        // intervalRange(0, timeout + 1, ...) emits 0 through timeout with the first tick at once;
        // with timeout 5 the text reads 5, 4, 3, 2, 1, 0 over five seconds.
        getCurrentPlayer().disposablePatchAdv = Flowable.intervalRange(0, timeout + 1, 0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { second: Long ->
                    var textTemp = (timeout - second).toString()
                    val jumpFlag = PreferencesUtil.getInstance().getInt("vodJumpStatus", 1)
                    if ((jumpFlag == 0)) {
                        textTemp = (timeout - second).toString()
                    }
                    getCurrentPlayer().advHintText?.text = textTemp
                    // The last tick dismisses the ad right away instead of waiting for completion.
                    if (second == timeout) {
                        dismissPatchAdv(videoUrl)
                    }
                }.doOnComplete {
                    // Completion also dismisses, but by then the countdown reference is null, so
                    // the play event is not posted again.
                    dismissPatchAdv(videoUrl)
                }.subscribe()
    }

    /**
     * Stops the countdown and clears the patch ad views on the current player.
     */
    private fun dismissPatchAdv(videoUrl: String) {
        // VodPlayEvent goes out only while a countdown is held, and the reference is cleared right
        // after, so the last tick, completion or a skip together still post it only once.
        if (getCurrentPlayer().disposablePatchAdv != null) {
            if (!getCurrentPlayer().disposablePatchAdv!!.isDisposed) {
                getCurrentPlayer().disposablePatchAdv!!.dispose()
            }
            getCurrentPlayer().disposablePatchAdv = null
            EventBus.getDefault().post(VodPlayEvent(videoUrl))//发送播放url
        }
        // The views are cleared whether or not a countdown was running.
        getCurrentPlayer().patchAdLayout?.visibility = GONE
        getCurrentPlayer().patchAdLayout?.removeAllViews()
        getCurrentPlayer().patchAdContainer?.visibility = GONE
        getCurrentPlayer().advSkipText?.visibility = GONE
    }


    /**
     * The host calls this when the page ends; it stops this instance's tickers and destroys both
     * ad helpers on the current player.
     */
    fun onDestroy() {
        if (netSpeedDisposable != null) {
            if (!netSpeedDisposable!!.isDisposed) {
                netSpeedDisposable!!.dispose()
            }
            netSpeedDisposable = null
        }
        if (disposablePatchAdv != null) {
            if (!disposablePatchAdv!!.isDisposed) {
                disposablePatchAdv!!.dispose()
            }
            disposablePatchAdv = null
        }
        // The helpers are reached through getCurrentPlayer(), because that is where showInsertAd()
        // and patchAd() stored them.
        getCurrentPlayer().insertAdHelper?.destroyAllHybridExpressAd()
        getCurrentPlayer().patchAdHelper?.destroyAllHybridExpressAd()
    }

    /** A full-screen copy is done with once it leaves the window, and its speed ticker with it. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mIfCurrentIsFullscreen) netSpeedDisposable?.dispose()
    }
}
