package com.belvinor.mvp.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.commonlib.utils.LogUtil
import com.commonlib.utils.PreferencesUtil
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.tvbus.engine.TvBusManager
import com.belvinor.TvMainApplication
import com.belvinor.constant.Const
import com.belvinor.constant.ConstParams
import com.belvinor.eventbus.PlayerFeedBackEvent
import com.belvinor.eventbus.ProvinceUpdate
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.RequestLocationEvent
import com.belvinor.eventbus.SelectProvinceEvent
import com.belvinor.eventbus.XuanfuPlayer
import com.belvinor.mvp.adapter.LineAdapter
import com.belvinor.mvp.bean.PareserBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.dialog.CommonHintDialog
import com.belvinor.mvp.view.pop.PermissionTipPop
import com.belvinor.mvp.view.pop.ProvincePop
import com.belvinor.service.PareserUrlService
import com.belvinor.utils.MMKVExpireUtils
import com.belvinor.utils.UserMsgUtils
import com.belvinor.utils.jarAes.JarAes
import com.belvinor.videoplayer.FloatPlayerView
import com.belvinor.videoplayer.LiveVideoPlayer
import com.belvinor.weiget.standout.StandOutWindow
import java.util.HashMap
import java.util.HashSet
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    private var loadingLayout: LinearLayout? = null

    private var videoLayout: RelativeLayout? = null

    private var controlLayout: LinearLayout? = null

    private var dlnaTitleText: TextView? = null

    private var dlnaFromText: TextView? = null

    private var locationClient: LocationClient? = null

    private var webView: WebView? = null
    private var inProjection = false
    private var isNetworkReady = false
    private var isAdShown = false
    private var floatShown = false
    private var isRetrying = false

    private var videoPlayer: LiveVideoPlayer? = null

    private var currentTv: TvModel? = null
    private var activeLocation = true
    private var playerType = "default"
    private var lastUrl = ""
    private var currentLineIndex = -1
    private var currentPosition = -1

    private var handler: LiveHandler? = null

    private val permissionTipPop: PermissionTipPop by lazy { PermissionTipPop(this) }

    //动态申请权限相关
    private var locationColumnId = 0
    private var defaultListName: String? = null


    private var parserService: PareserUrlService? = null

    private var orientationUtils: OrientationUtils? = null
    private var isPlay = false
    private var lastConfiguration: Configuration? = null

    private var isPageHidden = false

    private var magicIndicator: MagicIndicator? = null

    private var lineAdapter: LineAdapter? = null

    private var presenter: TVPlayerPresenter? = null

    private var adCloseText: TextView? = null

    /**
     * Saves only while the page is hidden and playback has advanced past zero; only items with
     * televisionType 2 get a timestamp, progress and a last-played record.
     */
    private fun saveProgress(
        activity: LivePlayerActivity,
        position: Long,
        duration: Long,
        currentPosition: Long,
        currentPositionWhenPlaying: Long,
    ) {
        if (currentPositionWhenPlaying > 0 && activity.isPageHidden) {
            ConstParams.getInstance().currentPosition = currentPosition
            if (2 == activity.currentTv?.televisionType) {
                PreferencesUtil.getInstance().getInt(activity.currentTv?.columnFileCode + "currentAre", 0)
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
     * Loads the page in an off-screen WebView and watches every resource it requests. The first
     * request whose URL contains matchKey becomes the play address, sent with the given headers as
     * message 8. Message 10 is the timeout that fires if nothing matches within the delay.
     */
    private fun loadParserPage(
        url: String,
        userAgent: String,
        matchKey: String,
        delay: Long,
        headers: HashMap<String, String>
    ) {
        // Both flags must start false for this page. Once either is true, every later resource
        // request stops the page, so only the first match is reported.
        isNetworkReady = false
        isAdShown = false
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
                // onLoadResource can keep firing after stopLoading, so these flags stop a second
                // match from being posted.
                if (isNetworkReady) {
                    webView?.stopLoading()
                    return
                } else if (isAdShown) {
                    webView?.stopLoading()
                    return
                }
                LogUtil.i("loadUrl:$url")
                if (url.contains(matchKey)) {
                    // Cancels the pending timeout before posting the result, so a timeout cannot
                    // follow a success.
                    handler?.removeMessages(10)
                    isAdShown = true
                    val pareserBean = PareserBean()
                    pareserBean.playUrl = url
                    pareserBean.headers = headers
                    handler?.obtainMessage(8, pareserBean)?.sendToTarget()
                    webView?.stopLoading()
                }
            }
        }
        // Only a match removes this message, so the timeout fires exactly when the delay passes
        // with no match.
        handler?.sendEmptyMessageDelayed(10, delay)
    }

    /**
     * The intent values are also stored in ConstParams so other views read the same title, path
     * and source. A missing "from" becomes an empty string.
     */
    private fun initPlayer() {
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

    /**
     * For playback the last URL is appended after a "#@#" separator, for example "a" and "b" give
     * "a#@#b". Every failure path posts message 9.
     */
    private fun playSource(url: String) {
        val playUrl = when (playerType) {
            "playback" -> {
                "$url#@#$lastUrl"
            }
            else -> {
                url
            }
        }
        // Stops any earlier parse first, so a late result from the old source cannot replace the
        // new one.
        parserService?.stopAsyncTask()
        if (playUrl.startsWith("custom://")) {
            val source = playUrl.replace("custom://", "")
            // After the prefix is stripped, the rest is decrypted and must give "address,package".
            // A null or empty result, fewer than two fields or an unknown package all post message
            // 9, and fields after the second are ignored.
            val jarAes = JarAes.decrypt(source)
            if (jarAes != null && jarAes.isNotEmpty()) {
                val split = jarAes.split(Regex(",")).toTypedArray()
                if (split.size >= 2) {
                    val url1 = split[0]
                    val pckName = split[1]
                    when (pckName) {
                        "com.dianshijia.newlive" -> {
                            if("1" != pckName) {
                                TvMainApplication.setPckName(pckName)
                            }
                            // The package name is set before init and start and reset right after,
                            // so it only applies while the engine starts.
                            TvBusManager.init(this)
                            TvBusManager.setListener(handler)
                            TvBusManager.start(url1)
                            TvMainApplication.resetPckName()
                        }
                        "org.fungo.fungolive" -> {
                            // If the binder is not available, message 9 is posted instead of
                            // starting.
                            if (TvBusManager.tvjBinder != null) {
                                val tvjBinder = TvBusManager.tvjBinder ?: return
                                tvjBinder.start(url1, pckName, handler)
                            } else {
                                val handler = handler ?: return
                                handler.obtainMessage(9).sendToTarget()
                            }
                        }
                        "hdpfans.com" -> {
                            if (TvBusManager.yunBinder != null) {
                                val yunBinder = TvBusManager.yunBinder ?: return
                                yunBinder.start(url1, pckName, handler)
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
            parserService = PareserUrlService(this, playUrl, null, 0, handler)
            parserService?.execute()
        }

    }

    /**
     * Sends the user to the home screen and stores the URL, line index and position in ConstParams
     * so the floating window can continue the same stream.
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

    @Subscribe
    fun location(event: RequestLocationEvent) {
        // Column and file code are stored before any permission request so later callbacks can use
        // them.
        locationColumnId = event.columnId
        defaultListName = event.fileCode
        if (event.requestPermission) {
            when {
                // Below API 23 a permission request does nothing here.
                Build.VERSION.SDK_INT < 23 -> {
                }
                // isRetrying lets only the first request show the tip and ask for permission;
                // later events while it is true are ignored.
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
     * Uses fuzzy (coarse) locating with address lookup. Any exception is swallowed, so a failure
     * just means no location arrives.
     */
    private fun startLocation() {
        try {
            locationClient = LocationClient(application)
            val option = LocationClientOption()
            //开启反地址解析
            option.setIsNeedAddress(true)
            option.setLocationMode(LocationClientOption.LocationMode.Fuzzy_Locating)
            locationClient?.setLocOption(option)
            locationClient?.registerLocationListener(getLocationListener())
            locationClient?.start()
        } catch (e: Exception) {

        }
    }

    @Subscribe
    fun provinceUpdate(provinceUpdate: ProvinceUpdate?) {
        // With activeLocation the side panel reloads in place; otherwise the province screen
        // opens, but only when a default list name is known.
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

    @Subscribe
    fun selectProvince(selectProvinceEvent: SelectProvinceEvent) {
        if (activeLocation) {
            showProvince(selectProvinceEvent.columnId, selectProvinceEvent.fileCode)
        } else {
            // Without coarse location permission, the picker is shown only when the stored flag
            // for that permission is false.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (MMKVExpireUtils.decode(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    RequestLocationEvent(
                        true,
                        selectProvinceEvent.columnId,
                        selectProvinceEvent.fileCode,
                        1005
                    )
                } else {
                    showProvince(selectProvinceEvent.columnId, selectProvinceEvent.fileCode)
                }

            } else {
                showProvince(selectProvinceEvent.columnId, selectProvinceEvent.fileCode)
            }
        }

    }

    fun showProvince(columnId: Int, fileCode: String) {
        // Closes the side popup first so it does not sit under the province popup.
        videoPlayer?.currentPlayer?.rightView?.let { rightView ->
            rightView.popRight?.dismiss()
        }
        ProvincePop(this, columnId, fileCode){
            // After a province is chosen, the column for the same fileCode is shown again.
            videoPlayer?.currentPlayer?.rightView?.showColumn(videoPlayer as View?, fileCode)
        }.setPopupGravity(Gravity.RIGHT).showPopupWindow()
    }


    private fun setSourceLabel(label: String) {
        // Projection is marked both here and in ConstParams so other components see the same
        // state.
        inProjection = true
        ConstParams.getInstance().inProjection = true
        controlLayout?.visibility = View.VISIBLE
        dlnaTitleText?.text = currentTv?.name
        val userMsgBean = mmkv?.decodeStringSet(Const.MY_CUSTOM_TV, HashSet())
        // A channel counts as custom when its televisionId, as a string, is in the stored
        // MY_CUSTOM_TV set.
        val isCustom =
            userMsgBean != null && currentTv != null && userMsgBean.contains(currentTv?.televisionId.toString())
        val finalLabel = if (isCustom) "自定义" else "来源:$label"
        dlnaFromText?.text = finalLabel
    }

    @Subscribe
    fun playerFeedbackEvent(playerFeedBackEvent: PlayerFeedBackEvent) {
        // Feedback is sent before the dialog is shown, whatever the user chooses.
        presenter?.feedback(currentTv?.televisionId.toString(), playerFeedBackEvent.type)
        // Declared before it is built so both button callbacks can dismiss this same dialog.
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


}
