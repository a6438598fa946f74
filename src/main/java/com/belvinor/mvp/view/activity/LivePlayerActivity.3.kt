package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.ifmvo.togetherad.core.helper.AdHelperBanner
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.interfaces.TvPlayBackCallback
import com.belvinor.interfaces.TvPlayItemPCallback
import com.belvinor.mvp.adapter.SectionsPagerAdapter
import com.belvinor.mvp.bean.LiveSourceBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.fragment.DLNADialogFragment
import com.belvinor.mvp.view.fragment.PlayChannelFragment
import com.belvinor.mvp.view.fragment.PlayLineFragment
import com.belvinor.mvp.view.fragment.YuGaoFragment
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.service.PareserUrlService
import com.belvinor.videoplayer.LiveVideoPlayer
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION", "UNCHECKED_CAST")
class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    private var presenter: TVPlayerPresenter? = null
    private var videoPlayer: LiveVideoPlayer? = null
    internal var bannerLayout: RelativeLayout? = null
    internal var viewPager: ViewPager? = null
    internal var adContainer: FrameLayout? = null
    private var magicIndicator: MagicIndicator? = null
    private var orientationUtils: OrientationUtils? = null
    private var configuration: Configuration? = null
    private var currentTv: TvModel? = null
    private var adShowing: Boolean = false
    private var activeLocation: Boolean = true
    private var playerType: String = "default"

    private var parserService: PareserUrlService? = null

    private var isPaused = false
    private var isCompleted = false
    private var lastUrl = ""
    private var lastReportTime = System.currentTimeMillis()

    private var adDismissed = true

    private var canAutoFullscreen = true

    private var currentSource: LiveSourceBean? = null

    private lateinit var dlnaDialog: DLNADialogFragment

    private var bottomLayout: LinearLayout? = null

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
            // A locked screen ignores the orientation sensor; unlocking enables it again.
            orientationUtils?.isEnable = !lock
        }

        // 全屏按钮事件
        videoPlayer?.getRealFullscreenButton()?.setOnClickListener { it ->
            TD.reportTdVertical(
                this@LivePlayerActivity,
                className,
                "全屏"
            )
            // resolveByClick is skipped when already landscape (isLand == 1), so the button never
            // flips the screen back to portrait.
            if (orientationUtils?.isLand != 1)
                orientationUtils?.resolveByClick()
            videoPlayer?.startWindowFullscreen(this@LivePlayerActivity, true, true)
        }
    }

    private fun configurePlayer() {
        val list = arrayListOf<VideoOptionModel>()
        val option = VideoOptionModel(
            1,
            "protocol_whitelist",
            "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data,rtsp,rtmp"
        )
        list.add(option)
        // GSYVideoManager is shared, so this list replaces the options of every player that uses
        // it; the whitelist lets the player open the listed protocols.
        GSYVideoManager.instance().optionModelList = list
        videoPlayer?.setShowFullAnimation(false)
        videoPlayer?.isRotateViewAuto = false
        videoPlayer?.isRotateWithSystem = false
        videoPlayer?.setShowDragProgressTextOnSeekBar(true)
        videoPlayer?.setDismissControlTime(5 * 1000)// 播放控件5秒后隐藏

        videoPlayer?.mKv = mmkv
        videoPlayer?.setNeedLockFull(true)
        videoPlayer?.setVideoAllCallBack(object : GSYSampleCallBack(), VideoAllCallBack {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                videoPlayer?.let {
                    // Rotation stays disabled from initPlayer until a stream is prepared, then
                    // follows isRotateWithSystem, which is false until the player first leaves
                    // fullscreen.
                    orientationUtils?.isEnable = it.isRotateWithSystem
                }
                isLoading = true
                // Only the first prepare after the flag is set resets lastReportTime; later
                // prepares keep it.
                if (canAutoFullscreen) {
                    lastReportTime = System.currentTimeMillis()
                    canAutoFullscreen = false
                }

                // An ad that is still showing keeps the newly prepared stream paused.
                if (adShowing) {
                    GSYVideoManager.onPause()
                }
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                super.onEnterFullscreen(url, *objects)
                videoPlayer?.onEnterFullscreen()// 进入全屏模式
                bannerLayout?.visibility = View.GONE
                // Fullscreen has no banner, so its views and the banner helper are released here.
                adContainer?.removeAllViews()
                videoPlayer?.isRotateWithSystem = false
                AdHelperBanner.destroy()
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                orientationUtils?.backToProtVideo()
                videoPlayer?.onQuitFullscreen()
                videoPlayer?.isRotateWithSystem = true
                // 退出全屏展示banner广告
                try {
                    // adDismissed must be true before showBannerTopAd so the banner comes back
                    // after fullscreen; a failing ad load is only logged and playback continues.
                    adDismissed = true
                    showBannerTopAd()
                } catch (e: Exception) {
                    Log.i("playerTest","播放页面,banner广告加载失败")
                }
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                // Reads a snapshot of the field; with no channel loaded there is nothing to
                // report.
                var currentTv = currentTv ?: return
                var name = currentTv.name
                var code = currentTv.code
                var fileCode = currentTv.columnFileCode
                var classify = currentTv.classificationName
                var subtitle = currentTv.subtitle

                var isOn = mmkv?.decodeBool("invalid_con", false)
                var invalidOperations =
                    mmkv?.decodeStringSet("invalid_operation", LinkedHashSet())

                // Reporting needs the "invalid_con" switch on (default false), this channel's
                // columnFileCode listed in "invalid_operation", and a channel not marked "维护中".
                if (isOn == true && !invalidOperations.isNullOrEmpty() && invalidOperations.contains(
                        fileCode
                    ) && subtitle != "维护中"
                ) {
                    val lineNo =
                        ConstParams.getInstance().currentLine
                    val sources = currentTv.sourceUrls

                    // A line number outside sourceUrls, or null sourceUrls (size taken as 0),
                    // skips the report.
                    if (lineNo < sources?.size ?: 0) {
                        // 已上报的播放源。源类型code+播放源序号
                        val invalidSources: MutableSet<String>? =
                            mmkv?.decodeStringSet("failureReport", HashSet())

                        // Each channel line is reported at most once across sessions; the key is
                        // the code followed by the line number, e.g. code "abc" on line 2 gives
                        // "abc2".
                        if (invalidSources?.contains(code + lineNo) != true) {
                            // If currentSource is null nothing is reported and the key is not
                            // recorded, so a later error on the same line can still report it.
                            currentSource?.let {
                                presenter?.reportInvalidData(
                                    currentTv, "$lineNo", it.url
                                )

                                // Adding to the decoded set does not persist it; the whole set has
                                // to be encoded back under "failureReport".
                                invalidSources?.add(code + lineNo)
                                mmkv?.encode("failureReport", invalidSources)
                            }
                        }
                    }
                }
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                // Completion is only recorded while paused; a stream ending during playback leaves
                // isCompleted unchanged.
                if (isPaused) {
                    isCompleted = true
                }
            }

        })
        // Each progress tick is passed to saveProgress.
        videoPlayer?.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            saveProgress(
                this@LivePlayerActivity, progress, secProgress, currentPosition, duration
            )
        }
    }

    private fun initMagicIndicator() {
        // Without a current channel no tabs, pages or indicator are built.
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
            // Both indices default to -1 and must be read before YuGaoFragment is created, since
            // it takes them.
            currentLineIndex = intent.getIntExtra("pageIndex", -1)
            currentPosition = intent.getIntExtra("index", -1)
            // Titles and fragments are added in the same order, so tab i shows fragment i; "节目预告"
            // must stay third to match yuGaoFragment.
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
                        // An empty playback address means going back to live; otherwise playback
                        // restarts at position 0.
                        if (lastUrl.isNotEmpty()) {
                            refreshEvent(RefreshEvent(tvModel, position = 0L, type = "playback"))
                        } else {
                            videoPlayer?.backToLive()
                        }
                    }
                }

                override fun destroy() {
                    // Clears the stored playback address when the fragment is torn down.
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
            // Adjust mode splits the bar width evenly among the three titles.
            commonNavigator.isAdjustMode = true
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                // Must equal the adapter's fragment count, since each title click selects the page
                // with that index.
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
                    // Throws if magicIndicator is null when the pager scrolls.
                    magicIndicator!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator!!.onPageSelected(position)

                    // The banner is only shown again on a tab change once the previous one was
                    // dismissed.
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

    private var currentLineIndex = -1
    private var currentPosition = -1

}
