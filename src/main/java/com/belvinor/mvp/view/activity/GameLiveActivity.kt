/*
 * Shows a screen of game-category tabs, each backed by a paged fragment, under a collapsing app
 * bar whose title fades out while the tab strip and top row fill in with colour. initView binds
 * the views, styles the title bar, creates the presenter, applies the floating-ad and banner
 * switches, then requests the categories. The presenter answers through gameTypeView, which hides
 * the spinner and either shows the empty layout or builds the tabs in fillData. Clicking the empty
 * or error layout repeats the banner and category load. RefreshAdvEvent posts re-apply the ad
 * switches, and the EventBus registration made in initView is released in onDestroy together with
 * the banner.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.commonlib.utils.NetworkUtils
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.ifmvo.togetherad.core.helper.AdHelperBanner
import com.ifmvo.togetherad.core.listener.BannerListener
import com.ifmvo.togetherad.csj.provider.CsjProvider
import com.ifmvo.togetherad.gdt.provider.GdtProvider
import com.jakewharton.rxbinding2.view.RxView
import com.belvinor.R
import com.belvinor.TvMainApplication
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.TogetherData
import com.belvinor.ad.provider.custom.CustomProvider
import com.belvinor.constant.AdvConst
import com.belvinor.eventbus.RefreshAdvEvent
import com.belvinor.interfaces.TabLayoutSelectedListener
import com.belvinor.mvp.adapter.SectionsPagerAdapter
import com.belvinor.mvp.bean.FilterModel
import com.belvinor.mvp.bean.FilterModelList
import com.belvinor.mvp.contract.GameLiveContract
import com.belvinor.mvp.presenter.GameLivePresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.fragment.DouYuFragment
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.utils.ResourcesUtils
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.StatusBarUtils
import com.belvinor.utils.UIUtils

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 游戏直播类页面
 */
class GameLiveActivity : TMBaseActivity(), GameLiveContract.View {


    /**
     * Created in initView before loadGameTypes runs, so the safe call there reaches a real
     * presenter in normal flow.
     */
    private var presenter: GameLiveContract.Presenter? = null

    /**
     * Set only by gameTypeView and read by fillData. A null filterModelList leaves the tab lists
     * empty.
     */
    private var filterModels: List<FilterModel>? = null
    /**
     * Kept index-aligned with fragmentList: title i labels fragment i in the pager adapter.
     */
    private val titleList = mutableListOf<String>()
    /**
     * Filled only while empty, so a later successful load reuses the first set of tabs rather than
     * rebuilding them from the new list.
     */
    private val fragmentList = mutableListOf<BaseFragment>()

    private var appBarLayout: AppBarLayout? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var suspendAdImage: ImageView? = null
    private var suspendAdCloseImage: ImageView? = null
    private var adContainer: FrameLayout? = null
    private var emptyLayout: RelativeLayout? = null
    private var errorLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, GameLiveActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The view ids looked up in bindViews and initTitleBar must exist in this layout.
     */
    override fun layoutId(): Int {
        return R.layout.activity_game_live
    }

    /**
     * Order matters: bindViews must fill the view fields before initTitleBar and the ad code use
     * them, and the presenter must exist before loadGameTypes asks it for data.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        bindViews()
        initTitleBar()
        presenter = GameLivePresenter(this)
        // When the switch is off, both floating-ad views are hidden so no empty image or close
        // button remains on screen.
        if (TogetherAdControl.isOpen("gameSuspendAdv")) {
            AdvConst.showXuanFu(this, suspendAdImage, suspendAdCloseImage, getClassName(), "gameSuspendAdv")
        } else {
            suspendAdImage?.visibility = View.GONE
            suspendAdCloseImage?.visibility = View.GONE
        }
        showAd()
        loadGameTypes()
    }

    /**
     * 初始化标题
     */
    private fun initTitleBar() {
        val topTitleLayout = findViewById<LinearLayout>(R.id.activity_game_title_bar)
        val linearLayout = findViewById<LinearLayout>(R.id.activity_game_top_linear)
        val appText = findViewById<TextView>(R.id.activity_game_tool_text)
        // A stored value of 0 (also the default when unset) gives a solid skin colour. Any other
        // value uses the skin drawable as the app bar background.
        val pageType =
                PreferencesUtil.getInstance().getInt("page_top_type", 0)
        if (pageType == 0) {
            appBarLayout?.setBackgroundColor(
                    ResourcesUtils.getColor(
                            this,
                            R.color.skin_top_title_bg
                    )
            )
        } else {
            appBarLayout?.background = ResourcesUtils.getDrawable(
                    this,
                    R.drawable.skin_app_bar_bg
            )
        }
        // Measuring with UNSPECIFIED specs gives the text's natural size before layout. The
        // gradient can then span exactly the text: for a 200 by 40 px title it runs diagonally
        // from (0,0) to (200,40), with CLAMP holding the end colours beyond that.
        appText.measure(
                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                ),
                View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                )
        )
        val height = appText.measuredHeight.toFloat()
        val width = appText.measuredWidth.toFloat()
        val linearGradient = LinearGradient(
                0f, 0f, width, height,
                ResourcesUtils.getColor(
                        this,
                        R.color.skin_title_text_start_color
                ),
                ResourcesUtils.getColor(
                        this,
                        R.color.skin_title_text_end_color
                ),
                Shader.TileMode.CLAMP
        )
        appText.getPaint().setShader(linearGradient)
        appText.invalidate()

        // The title bar is resized to the status bar height so the content below starts under the
        // status bar. The top row's minimum height is set to the same value so that space is never
        // given up during collapse.
        topTitleLayout.visibility = View.VISIBLE
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val params = topTitleLayout.getLayoutParams()
        params.height = statusBarHeight
        topTitleLayout.setLayoutParams(params)
        linearLayout.setMinimumHeight(statusBarHeight)
        // Fires on every offset change while the bar scrolls, recomputing the fade each time.
        appBarLayout?.addOnOffsetChangedListener(
                AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                    updateTitleAlpha(appText, this, linearLayout, appBarLayout, verticalOffset)
                })
    }

    /**
     * 根据折叠偏移调整标题透明度和标题栏背景透明度
     */
    private fun updateTitleAlpha(
        appText: TextView, activity: GameLiveActivity,
        linearLayout: LinearLayout, appBarLayout: AppBarLayout,
        verticalOffset: Int
    ) {
        val offset = abs(verticalOffset)
        val scrollRange = appBarLayout.totalScrollRange
        // Fraction collapsed, 0 when fully expanded and 1 when fully collapsed. With offset 150 of
        // a 300 px range, fraction is 0.5, the bar alpha is 127 (127.5 truncated) and the title text is
        // half faded.
        val fraction: Float = offset.toFloat() / scrollRange.toFloat()
        val alpha = (fraction * 255).toInt()

        appText.alpha = 1 - fraction
        val color = ResourcesUtils.getColor(
                activity,
                R.color.skin_top_title_bg
        )
        // Each channel is formatted as two hex digits and parsed back, so the value is unchanged.
        // For example, red 10 becomes "a", then "0a", then 10 again. The net effect is the skin
        // background colour with only its alpha replaced.
        var hexR = Integer.toHexString(Color.red(color))
        var hexG = Integer.toHexString(Color.green(color))
        var hexB = Integer.toHexString(Color.blue(color))
        if (hexR.length == 1) {
            hexR = "0$hexR"
        }
        if (hexG.length == 1) {
            hexG = "0$hexG"
        }
        if (hexB.length == 1) {
            hexB = "0$hexB"
        }
        val red = Integer.valueOf(hexR, 16)
        val green = Integer.valueOf(hexG, 16)
        val blue = Integer.valueOf(hexB, 16)
        // The tab strip and top row get the same colour and alpha, so they fade in together as the
        // bar collapses.
        activity.tabLayout?.setBackgroundColor(Color.argb(alpha, red, green, blue))
        linearLayout.setBackgroundColor(Color.argb(alpha, red, green, blue))
    }


    /**
     * 绑定View;
     */
    private fun bindViews() {
        // findViewById returns null for a missing id, so every field stays nullable and is used
        // through safe calls elsewhere.
        suspendAdCloseImage = findViewById(R.id.activity_game_xuanfu_close)
        viewPager = findViewById(R.id.activity_game_live_vp)
        adContainer = findViewById(R.id.activity_game_live_ad)
        appBarLayout = findViewById(R.id.activity_game_appbar_layout)
        tabLayout = findViewById(R.id.activity_game_live_tabLayout)
        suspendAdImage = findViewById(R.id.activity_game_live_xuanfu)
        progressBar = findViewById<ProgressBar>(R.id.activity_game_live_progress)
        emptyLayout = findViewById<RelativeLayout>(R.id.activity_game_live_empty_rl)
        errorLayout = findViewById<RelativeLayout>(R.id.activity_game_live_error_rl)
        emptyLayout?.run {
            // throttleFirst passes the first click and drops any further clicks within the next
            // second. A retry shows the spinner, reloads the banner and then requests the
            // categories again.
            RxView.clicks(this)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        progressBar?.visibility = View.VISIBLE
                        showAd()
                        loadGameTypes()
                    }
        }

        errorLayout?.run {
            // Same retry path as the empty layout, used after loadGameTypes found no network.
            RxView.clicks(this)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        progressBar?.visibility = View.VISIBLE
                        showAd()
                        loadGameTypes()
                    }
        }
    }


    /**
     * Callback from the presenter with the category list. Null counts as "no data" and shows the
     * empty layout instead of tabs.
     */
    override fun gameTypeView(modelList: FilterModelList?) {
        //Ⅰ、隐藏转圈圈
        progressBar?.visibility = View.GONE

        //Ⅱ、没有数据（null）时显示空布局
        if (modelList == null) {
            // The empty layout is shown in place of any earlier error layout.
            emptyLayout?.visibility = View.VISIBLE
            errorLayout?.visibility = View.GONE
            return
        }

        //Ⅲ、展示
        emptyLayout?.visibility = View.GONE
        // The error layout is hidden again in case an earlier offline attempt had shown it.
        errorLayout?.visibility = View.GONE
        filterModels = modelList.filterModelList
        fillData()
    }


    /**
     * 填充
     */
    private fun fillData() {
        // Each category adds its name as a tab title and a fragment built from its tag. The
        // fragment's second argument is this page's name with the category name appended.
        if (fragmentList.isEmpty()) {
            filterModels?.forEach {
                titleList.add(it.name)
                fragmentList.add(DouYuFragment.newInstance(it.tag, getClassName() + it.name))
            }
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
        // RESUMED, while the others are held at STARTED.
        val adapter = SectionsPagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).apply {
            this.fragmentList = this@GameLiveActivity.fragmentList
            this.titleList = this@GameLiveActivity.titleList
        }
        viewPager?.adapter = adapter
        tabLayout?.addOnTabSelectedListener(TabLayoutSelectedListener(this))
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab and page
        // selection in step.
        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * 有效性判断网络后加载游戏分类;
     */
    private fun loadGameTypes() {
        // Offline check: the toast is skipped when the activity is finishing. The spinner is
        // hidden and the error layout shown, and the presenter is not called, so gameTypeView does
        // not run for this attempt.
        if (!NetworkUtils.checkNetwork(TvMainApplication.APPLICTIONCONTEXT)) {
            if (!isFinishing) {
                TVToast.show(this, "网络链接异常,请检查后再试")
            }
            progressBar?.visibility = View.GONE
            errorLayout?.visibility = View.VISIBLE
            return
        }
        presenter?.getGameType()
    }


    /**
     * Called from initView, from both retry clicks and on RefreshAdvEvent. The container is
     * emptied before each show, so repeated calls do not stack banners. When the switch is off,
     * the container is cleared and the banner helper destroyed.
     */
    fun showAd() {
        if (TogetherAdControl.isOpen("gameBannerAdv")) {
            val width = ScreenUtil.getScreenRealWidth(this)
            val height = ScreenUtil.getScreenRealHeight(this)
            // Using the shorter screen side keeps the banner width the same in either orientation.
            // Height is width / 6.4: a 1080 x 2340 screen gives 1080 x 168 px (168.75 truncated).
            val bannerWidth = Math.min(width, height)
            val bannerHeight = (bannerWidth / 6.4f).toInt()
            val bannerWidthInDp = UIUtils.px2dip(this, bannerWidth.toFloat())
            val bannerHeightInDp = UIUtils.px2dip(this, bannerHeight.toFloat())
            // Two providers take the size in pixels; the third takes an accepted size in dp, from
            // the converted values above.
            GdtProvider.Banner.setAdSize(bannerWidth, bannerHeight)
            CustomProvider.Banner.setAdSize(bannerWidth, bannerHeight)
            CsjProvider.Banner.setExpressViewAcceptedSize(bannerWidthInDp, bannerHeightInDp)
            adContainer?.removeAllViews()
            adContainer?.run {
                // The ratio from TogetherAdControl is passed to the helper along with the same key
                // used for the on/off switch.
                AdHelperBanner.show(
                        this@GameLiveActivity,
                        "gameBannerAdv",
                        TogetherAdControl.getRatio("gameBannerAdv"),
                        this,
                        object : BannerListener {
                            override fun onAdFailedAll(failedMsg: String?) {
                                super.onAdFailedAll(failedMsg)
                            }

                            override fun onAdLoaded(providerType: String?) {
                                super.onAdLoaded(providerType)
                            }

                            override fun onAdStartRequest(providerType: String?) {
                                super.onAdStartRequest(providerType)
                            }

                            // A click is reported twice: once with this page's name and once with
                            // the provider that served the banner.
                            override fun onAdClicked(providerType: String) {
                                // 上报后台，Banner被点击
                                TogetherData.reportClick(
                                        this@GameLiveActivity,
                                        getClassName(),
                                        "游戏页banner"
                                )
                                //点击上报
                                TogetherData.reportAdClick(
                                        this@GameLiveActivity,
                                        "游戏页banner",
                                        providerType
                                )
                            }

                            // Clearing the container after close removes the closed banner's
                            // leftover views.
                            override fun onAdClose(providerType: String) {
                                super.onAdClose(providerType)
                                // Banner被关闭后清空广告容器
                                adContainer?.removeAllViews()
                            }

                            // An exposure is reported the same two ways as a click, then logged
                            // with the provider type.
                            override fun onAdExpose(providerType: String) {
                                // 上报后台，Banner被展示
                                TogetherData.reportExposure(
                                        this@GameLiveActivity,
                                        getClassName(),
                                        "游戏页banner"
                                )
                                //曝光上报
                                TogetherData.reportAdExposure(
                                        this@GameLiveActivity,
                                        "游戏页banner",
                                        providerType
                                )
                                TogetherAdControl.log("游戏页banner", providerType)
                            }

                            // Each single provider failure is reported with its provider type.
                            // onAdFailedAll only calls the default.
                            override fun onAdFailed(providerType: String, failedMsg: String?) {
                                TogetherData.reportAdFailed(
                                        this@GameLiveActivity,
                                        "游戏页banner",
                                        providerType
                                )
                            }
                        })
            }
        } else {
            adContainer?.removeAllViews()
            AdHelperBanner.destroy()
        }
    }


    /**
     * Re-applies the banner and floating-ad switches after a RefreshAdvEvent. Unlike initView, the
     * hide branch uses !!, so it throws if either floating-ad view was not found.
     */
    @Subscribe
    fun refreshAdv(refreshAdv: RefreshAdvEvent) {//广告开关监听
        showAd()
        if (TogetherAdControl.isOpen("gameSuspendAdv")) {
            AdvConst.showXuanFu(
                    this,
                    suspendAdImage,
                    suspendAdCloseImage,
                    getClassName(),
                    "gameSuspendAdv"
            )
        } else {
            suspendAdImage!!.visibility = View.GONE
            suspendAdCloseImage!!.visibility = View.GONE
        }
    }


    /**
     * Releases the banner and unregisters from EventBus, pairing with the register call in
     * initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        adContainer?.removeAllViews()
        AdHelperBanner.destroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Used as the page identifier in ad and click reports, in floating-ad calls and as the prefix
     * of each fragment's second argument.
     */
    override fun getClassName() = "游戏页面"


}
