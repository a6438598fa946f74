package com.belvinor.mvp.view.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.commonlib.utils.NetworkUtils
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.ifmvo.togetherad.core.listener.NativeExpressListener
import com.ifmvo.togetherad.core.listener.NativeViewListener
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.selsaria.huaweiad.provider.HuaweiProvider
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.belvinor.ad.AdProviderType
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.TogetherData
import com.belvinor.ad.hybrid.AdHelperHybridList
import com.belvinor.ad.provider.custom.CustomProvider
import com.belvinor.ad.template.BannerPlayerListTemplate
import com.belvinor.ad.template.NativeExpressListTemplate
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.CopyRightEvent
import com.belvinor.eventbus.FeedBackEvent
import com.belvinor.eventbus.NetworkChangeEvent
import com.belvinor.eventbus.NetworkEvent
import com.belvinor.eventbus.PlayLineEvent
import com.belvinor.eventbus.PlayLineIndexEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.SwitchChannelEvent
import com.belvinor.eventbus.ToggleListEvent
import com.belvinor.mvp.adapter.LineAdapter
import com.belvinor.mvp.bean.LiveSourceBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.UIUtils
import com.belvinor.utils.UserMsgUtils
import com.belvinor.videoplayer.LiveVideoPlayer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    private var presenter: TVPlayerPresenter? = null
    private var orientationUtils: OrientationUtils? = null
    private var currentTv: TvModel? = null
    private var currentSource: LiveSourceBean? = null  //当前线路源对象

    private var customTvIds: Set<String>? = null

    private var linearLayout: LinearLayout? = null
    private var textView: TextView? = null
    private var lineAdapter: LineAdapter? = null
    private var videoPlayer: LiveVideoPlayer? = null
    private var viewPager: ViewPager? = null
    private var playerType = "default"
    private var isPageHidden = false
    private var canAutoFullscreen = true
    private var playbackPosition = 0L
    private var seekPosition = 0L
    private var inProjection = false

    private var adContainer: FrameLayout? = null
    private var adCloseButton: ImageView? = null
    private var bannerLayout: RelativeLayout? = null
    private var hybridAdHelper: AdHelperHybridList? = null
    private var adDismissed = true

    companion object

    @Subscribe
    fun refreshEvent(refresh: RefreshEvent) {
        if (isFinishing) return
        // A refresh without a model replays the current channel. If there is no current channel
        // either, the custom-URL branch at the bottom runs.
        var tvModel = refresh.tvModel

        if (tvModel == null) {
            tvModel = currentTv
        }
        isPageHidden = false

        if (tvModel != null) {
            val sourceUrls = tvModel.sourceUrls
            if (sourceUrls != null) {
                // The early return leaves the current playback and ConstParams untouched, but
                // isPageHidden has already been cleared.
                if (sourceUrls.size <= 0) {
                    TVToast.show(this, "当前无可播放线路")
                    return
                }


                // An out-of-range line index falls back to line 0. For example, with 3 sources, a
                // requested line of 5 or -1 plays line 0.
                var currentLine = 0 //默认线路
                val size = sourceUrls.size
                if (refresh.currentLine >= 0 && refresh.currentLine < size) {
                    currentLine = refresh.currentLine
                }

                // This is an identity check, so a different instance with the same content still
                // counts as a channel switch. reportData receives the previous channel because
                // currentTv is only replaced further down.
                if (tvModel !== currentTv) {
                    canAutoFullscreen = true
                    reportData(currentTv)
                    playbackPosition = 0L
                    // In playback mode the pager keeps its page on a channel switch. Otherwise it
                    // is reset to page 0.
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
                // This compares against the old currentTv, so it must run before the assignment
                // below. A category change posts ToggleListEvent. Within the same category,
                // SwitchChannelEvent is posted only for slide refreshes.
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

                // Everything above that reads currentTv needs the previous channel, so this
                // assignment has to stay here.
                currentTv = tvModel

                ConstParams.getInstance().title = currentTv?.name ?: ""
                // Negative indexes and positions mean "keep the stored value".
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
                    // A code is used only when sourceCodes lines up one-to-one with sourceUrls.
                    // Because currentLine is already bounded by sourceUrls.size, indexing both
                    // lists is in range. A null sourceCodes fails this test and plays the URL
                    // directly.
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

                    // The last-play record is saved only when the network check passes.
                    currentTv?.modifyTime = System.currentTimeMillis()
                    UserMsgUtils.getInstance().saveLastPlay(
                        currentTv, ConstParams.getInstance().currentItemIndex, ConstParams.getInstance().currentTvIndex
                    )
                } else {
                    TVToast.show(this, "未检测到网络连接，请检查您的网络后重试！")
                }

                // These are posted even when there is no network or the source list is null, so
                // the line UI still refreshes.
                EventBus.getDefault().post(PlayLineEvent())
                EventBus.getDefault().post(PlayLineIndexEvent())
            }

            // A pending seek applies only to a refresh with no model, meaning a replay of the
            // current channel. It is then cleared so it takes effect once.
            if (refresh.tvModel == null && seekPosition > 0L) {
                videoPlayer?.currentPlayer?.setSeekOnStart(seekPosition)
                seekPosition = 0L
            }
        } else {
            // When no channel model exists, the title and path already stored in ConstParams are
            // played as a custom source.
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
        // startTime and endTime are compared in seconds, and both bounds are exclusive.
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
        val source = currentSource
        if (source != null) {
            // A missing classifyInfo submits empty content instead of aborting.
            presenter?.feedbackCommit(source.id, feedback.classifyInfo?.content ?: "")
        } else {
            TVToast.show(this, "当前线路无法提交反馈信息，请稍后重试！")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkChangeEvent(event: NetworkChangeEvent) {
        // When the notifyWifi preference is set, or during projection, network changes neither
        // resume nor pause playback.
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
    private var adClosed = false

    //播放页面顶部banner广告
    private fun showBannerTopAd() {
        if (TogetherAdControl.isOpen("playerTopBannerAdv")) {
            // Every load failure or close path below sets this back to true.
            adDismissed = false
            val screenW = ScreenUtil.getScreenRealWidth(this)
            val screenH = ScreenUtil.getScreenRealHeight(this)
            // Sizing uses the shorter screen side so it is the same in either orientation.
            val screenMin = screenW.coerceAtMost(screenH)

            // The banner height is the short side divided by 6.4. For example, 1080 px gives
            // 168.75, and toInt truncates that to 168.
            val csjH = screenMin / 6.4f
            //华为模板广告显示的宽高，单位dp
            val csjShowWidth = UIUtils.px2dip(this, screenMin.toFloat())
            // Width and height are both taken from the short side, so the accepted size is square
            // in dp.
            val csjShowHeight = UIUtils.px2dip(this, screenMin.toFloat())
            CustomProvider.Banner.setAdSize(screenMin, csjH.toInt())
            HuaweiProvider.NativeExpress.setExpressViewAcceptedSize(csjShowWidth, csjShowHeight)
            adContainer?.removeAllViews()
            adContainer?.let {
                // Earlier hybrid lists are destroyed before a new helper replaces the reference.
                hybridAdHelper?.destroyAllHybridList()
                hybridAdHelper = AdHelperHybridList(
                    this, "playerTopBannerAdv", TogetherAdControl.getRatio("playerTopBannerAdv"), 1
                )
                val expressWidth = UIUtils.getScreenWidthDp(this)
                // The CSJ express view uses the full screen width in dp and a fixed height of 72.
                CsjProvider.NativeExpress.setExpressViewAcceptedSize(expressWidth, 72f)
                hybridAdHelper?.getHybridExpressList(object : NativeExpressListener {
                    override fun onAdLoaded(providerType: String, adList: List<Any>) {
                        // An empty list leaves the container's visibility unchanged.
                        if (adList.isNotEmpty()) {
                            adContainer?.visibility = View.VISIBLE
                            TogetherData.reportAdLoaded(
                                this@LivePlayerActivity,
                                "竖屏播放页顶部banner",
                                providerType
                            )
                            // Only the first ad of the list is shown.
                            val adData = adList[0]
                            when (providerType) {
                                // The close button is shown only for CSJ and GroMore ads. For all
                                // other providers it is hidden.
                                AdProviderType.CSJ.type, AdProviderType.GroMore.type -> adCloseButton?.visibility =
                                    View.VISIBLE

                                else -> adCloseButton?.visibility = View.GONE
                            }
                            val listener = object : NativeViewListener {
                                override fun onAdClicked(providerType: String, adView: View, adObject: Any?) {
                                    // Each click is reported twice, once keyed by class name and
                                    // once by provider.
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
                            // The template's close callback collapses the whole banner area and
                            // marks it closed by the user.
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
            // When the placement is switched off, the area is hidden and cleared without making a
            // request.
            bannerLayout?.visibility = View.GONE
            adContainer?.removeAllViews()
        }
    }
}
