/*
 * Shows the recommendation page: a looping banner at the top and a two-column grid of hot channels
 * below it. Both are filled through the banner, hotData and levelList overrides. initData works on
 * the views that initView looks up, builds the presenter inside initBanner and then requests both
 * lists. Each response is cached in mmkv, a null response falls back to that cache, and two load
 * flags let updateEmptyView act once both answers are in. Banner and grid clicks lead to a bottom
 * tab, a live tab, a browser or LivePlayerActivity, and jumpToChannel hands its state to
 * startLivePlayer through the model, itemIndex and tvIndex fields.
 */
package com.belvinor.mvp.view.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.SwitchLiveTopTabEvent
import com.belvinor.eventbus.SwitchMainBottomTabEvent
import com.belvinor.mvp.adapter.RcmBannerAdapter
import com.belvinor.mvp.adapter.RcmHotAdapter
import com.belvinor.mvp.bean.CommonJumpBean
import com.belvinor.mvp.bean.RcmBannerBean
import com.belvinor.mvp.bean.RcmBannerListBean
import com.belvinor.mvp.bean.RcmHotBean
import com.belvinor.mvp.bean.RcmHotListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TwoLevelBean
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.RcmContract
import com.belvinor.mvp.presenter.RcmPresenter
import com.belvinor.mvp.view.activity.LivePlayerActivity
import com.belvinor.mvp.view.activity.ykbrowser.YKBrowser
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.utils.ModelPares
import com.belvinor.utils.Utils
import com.belvinor.videoplayer.BannerPLayer
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils
import com.zhihu.matisse.internal.ui.widget.MediaGridInset
import org.greenrobot.eventbus.EventBus

/**
 * Implements RcmContract.View; initBanner constructs RcmPresenter with this fragment, and the list
 * answers come in through the banner, hotData and levelList overrides.
 */
class RcmFragment : BaseFragment(), RcmContract.View {
    private var bannerView: Banner<RcmBannerBean, RcmBannerAdapter>? = null
    private var hotRecycler: RecyclerView? = null
    private var emptyLayout: RelativeLayout? = null
    private var hotTitle: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Holds getActivity() as captured in initData. While it is null, no presenter or banner
     * adapter is created, so no data is ever requested.
     */
    private var activity: FragmentActivity? = null
    private var bannerAdapter: RcmBannerAdapter? = null
    private var hotAdapter: RcmHotAdapter? = null
    private var presenter: RcmPresenter? = null
    private var bannerPlayer: BannerPLayer? = null
    /**
     * Comma-separated bottom tab keys read in initData. A key's position in the split list is the
     * bottom tab index posted when a banner is clicked.
     */
    private var mainTabs: String? = null
    /**
     * jumpToChannel sets these three fields together and startLivePlayer reads them: the tab
     * position of the channel group, the channel's position in its list, and the channel itself.
     */
    private var itemIndex = 0
    private var tvIndex = 0
    private var model: TvModel? = null
    /**
     * These hold the last lists shown, taken from the network or the cache, and are null when
     * neither supplied one.
     */
    private var banners: ArrayList<RcmBannerBean>? = null
    private var hotList: ArrayList<RcmHotBean>? = null
    /**
     * Each flag records that its response arrived, so updateEmptyView acts only after both are
     * true.
     */
    private var bannerLoaded = false
    private var hotLoaded = false
    override fun initData() {
        activity = getActivity()
        mainTabs = mmkv.decodeString("main_tab", "")

        //绑定banner
        initBanner()
        //绑定热门推荐列表
        initHotList()

        if (activity != null && refreshLayout != null) {
            // The refresh header is built with the activity as its context, so it is only set once
            // both the activity and the layout exist.
            refreshLayout?.setRefreshHeader(ClassicsHeader(activity))
        }
        //请求数据
        presenter?.getBanner()
        presenter?.getHotData()
    }

    /**
     * 绑定banner
     */
    private fun initBanner() {
        bannerView?.addBannerLifecycleObserver(this)
        bannerView?.setLoopTime(5000)
        bannerView?.setIndicator(CircleIndicator(activity))
        // Both width arguments and the height are 3 dp, so the indicator dots look the same
        // whether or not they are selected.
        bannerView?.setIndicatorWidth(BannerUtils.dp2px(3f), BannerUtils.dp2px(3f))
        bannerView?.setIndicatorHeight(BannerUtils.dp2px(3f))
        bannerView?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        if (activity != null) {
            // The presenter and the banner adapter are created only here, and only when there is
            // an activity.
            presenter = RcmPresenter(activity, this)
            bannerAdapter = RcmBannerAdapter(activity, null)
            //设置默认显示第一张banner
            bannerView?.setCurrentItem(1, false)
            bannerView?.setAdapter(bannerAdapter)
        }
       //banner滑动监听
        bannerView?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                onBannerPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Both click paths, the banner's own listener and the adapter's listener interface, end in
        // onBannerClicked. The position argument is not used.
        bannerAdapter?.setOnBannerListener { data, position -> onBannerClicked(data) }
        //banner点击监听
        bannerAdapter?.setListener(object : RcmBannerAdapter.VideoHolderClickListener {
            override fun onClick(bannerBean: RcmBannerBean) {
                onBannerClicked(bannerBean)
            }
        })
    }
    /**
     * 点击banner
     * @param bean
     */
    private fun onBannerClicked(bean: RcmBannerBean?) {
        //数据上报
        if (activity != null) TD.report(activity!!, "推荐栏", "轮播图_被点击", className)
        var mainPageIndex: Int
        var mainArr: List<String>?
        when (bean?.tabId) { //1跳转视频库 2跳转疫情 3跳转听书 4跳转直播 其他打开链接
            1 -> {
                mainArr = mainTabs?.split(",")
                mainPageIndex = mainArr?.indexOf("film_library") ?: -1
                if (mainPageIndex >= 0) {
                    EventBus.getDefault()
                        .post(
                            SwitchMainBottomTabEvent(
                                mainPageIndex, "film_library"
                            )
                        )
                } else {
                    TVToast.show(activity, "暂时无法进入,请稍后重试")
                }
            }
            2 -> {
                mainArr = mainTabs?.split(",")
                mainPageIndex = mainArr?.indexOf("epidemic_situation") ?: -1
                if (mainPageIndex >= 0) {
                    EventBus.getDefault()
                        .post(
                            SwitchMainBottomTabEvent(
                                mainPageIndex, "epidemic_situation"
                            )
                        )
                } else {
                    TVToast.show(activity, "暂时无法进入,请稍后重试")
                }
            }
            3 -> {
                mainArr = mainTabs?.split(",")
                mainPageIndex = mainArr?.indexOf("smooth_listening") ?: -1
                if (mainPageIndex >= 0) {
                    EventBus.getDefault()
                        .post(
                            SwitchMainBottomTabEvent(
                                mainPageIndex, "smooth_listening"
                            )
                        )
                } else {
                    TVToast.show(activity, "暂时无法进入,请稍后重试")
                }
            }
            // Here the television index only gates the branch and is never posted. The cases are
            // tried in order: a televisionId opens the channel, a classificationId opens a
            // second-level group, and otherwise only the live column is selected.
            4 -> {
                mainArr = mainTabs?.split(",")
                mainPageIndex = mainArr?.indexOf("television") ?: -1
                if (mainPageIndex >= 0) {
                    //获取首页分组内容
                    val columnIds = mmkv.decodeString(Const.LIVE_COLUMN_DATA, "")
                    val columnId = bean.columnId
                    val classificationId = bean.classificationId
                    if (bean.televisionId != null) { //当前点击为频道
                        val classificationName = bean.classificationName
                        val televisionCode = bean.televisionCode
                        val fileCode = bean.fileCode
                        // Both codes are needed for the channel lookup in jumpToChannel. If either
                        // is missing, only the toast is shown.
                        if (fileCode != null && televisionCode != null) { //fileCode分组ID
                            jumpToChannel(columnId, classificationName, fileCode, televisionCode)
                        } else {
                            TVToast.show(activity, "当前频道无法播放，请稍后重试！")
                        }
                    } else if (classificationId != null) { //当前点击为分类
                        //进入到 直播 二级分组 页面
                        //获取当前分组的二级分组
                        val twoLevelBeans = mmkv.decodeParcelable(
                            Const.LIVE_TWO_LEVEL_DATA + bean.fileCode,
                            TwoLevelListBean::class.java
                        )?.twoLevelBeans
                        val fileCode = bean.fileCode
                        val columnIdList = columnIds?.split(",")
                        // columnIndex is the column's position in the cached live column
                        // list, with columnId turned to a string for the match. It is -1 when that
                        // list is missing or lacks the column.
                        val columnIndex = columnIdList?.indexOf(columnId.toString()) ?: -1
                        // With cached groups the search runs at once. The loop does not break, so
                        // with duplicate ids the last match wins: ids [5, 7, 5] and
                        // classificationId 5 give areaIndex 2.
                        if (twoLevelBeans != null) {
                            var areaIndex = -1
                            for (index in twoLevelBeans.indices) {
                                val twoLevelBean = twoLevelBeans[index]
                                if (twoLevelBean.id == classificationId) {
                                    areaIndex = index
                                }
                            }
                            if (columnIndex >= 0 && areaIndex >= 0) {
                                // The group index goes under fileCode plus "currentAre", the same
                                // key that jumpToChannel writes. The event is sticky so that a
                                // subscriber registering later still receives it.
                                PreferencesUtil.getInstance().putInt(
                                    bean.fileCode + "currentAre", areaIndex
                                )
                                EventBus.getDefault()
                                    .postSticky(
                                        SwitchLiveTopTabEvent(
                                            columnIndex,
                                            areaIndex
                                        )
                                    )
                            } else {
                                TVToast.show(activity, "暂时无法进入,请稍后重试")
                            }
                        } else if (columnId != null && fileCode != null) {
                            // Without cached groups, they are fetched first. columnIndex was
                            // computed before the request and is reused inside the callback.
                            TVToast.show(activity, "正在获取数据,请稍后")
                            presenter?.getLevelList(
                                columnId,
                                fileCode
                            ) { levelBeans ->
                                //二级分组中寻找当前分组
                                var areaIndex = -1
                                // A null result leaves areaIndex at -1, which ends in the toast.
                                levelBeans?.forEachIndexed { index, levelBean ->
                                    if (levelBean.id == classificationId) {
                                        areaIndex = index
                                    }
                                }
                                if (columnIndex >= 0 && areaIndex >= 0) {
                                    PreferencesUtil.getInstance().putInt(
                                        fileCode + "currentAre", areaIndex
                                    )
                                    EventBus.getDefault()
                                        .postSticky(
                                            SwitchLiveTopTabEvent(
                                                columnIndex,
                                                areaIndex
                                            )
                                        )
                                } else {
                                    TVToast.show(activity, "暂时无法进入,请稍后重试")
                                }
                            }
                        } else {
                            TVToast.show(activity, "暂时无法进入,请稍后重试")
                        }
                    } else if (columnId != null && columnIds != null) {
                        //切换到对应的直播分组
                        val columnIdList = columnIds.split(",")
                        val columnIndex = columnIdList.indexOf(columnId.toString())
                        if (columnIndex >= 0) {
                            EventBus.getDefault().post(SwitchLiveTopTabEvent(columnIndex))
                        } else {
                            TVToast.show(activity, "暂时无法进入,请稍后重试")
                        }
                    }
                } else {
                    TVToast.show(activity, "暂时无法进入,请稍后重试")
                }
            }
            else -> {
                // An empty sourceUrl with a url opens the browser, and a sourceUrl with a url
                // opens the live player. A sourceUrl without a url, or neither value, ends in the
                // toast.
                if (TextUtils.isEmpty(bean?.sourceUrl) && !TextUtils.isEmpty(bean?.url)) {
                    //打开webView
                    if (activity != null) {
                        val intent = Intent(activity, YKBrowser::class.java)
                        val commonJumpBean = CommonJumpBean()
                        commonJumpBean.name = bean?.name
                        commonJumpBean.url = bean?.url
                        intent.putExtra("BANQUANERRORBEAN", commonJumpBean)
                        activity!!.startActivity(intent)
                    }
                } else if (!TextUtils.isEmpty(bean?.sourceUrl) && !TextUtils.isEmpty(bean?.url)) {
                    //直播播放器
                    if (activity != null) {
                        val intent = Intent(activity, LivePlayerActivity::class.java)
                        // sourceUrl is passed both as path and as from. The playerType customTv
                        // differs from the "default" type that startLivePlayer sends with a model.
                        intent.putExtra("path", bean?.sourceUrl)
                        intent.putExtra("from", bean?.sourceUrl)
                        intent.putExtra("title", bean?.name)
                        intent.putExtra("playerType", "customTv")
                        startActivity(intent)
                    }
                } else {
                    //暂无法进入
                    TVToast.show(activity, "暂时无法进入,请稍后重试")
                }
            }
        }
    }
    /**
     * 启动播放器
     */
    fun startLivePlayer() {
        // Reads the state that jumpToChannel has just set. A null model means the channel lookup
        // found nothing, so only a toast is shown.
        val intent = Intent(activity, LivePlayerActivity::class.java)
        if (model != null) {
            intent.putExtra("mCurentItem", itemIndex)
            intent.putExtra("mCurentTvIndex", tvIndex)
            intent.putExtra("model", model)
            intent.putExtra("playerType", "default")
            startActivity(intent)
        } else {
            TVToast.show(activity, "当前频道无法播放，请稍后重试！")
        }
    }

    /**
     * 初始化热门推荐列表
     */
    private fun initHotList() {
        if (activity != null) {
            // Two spans give the two-column grid, and the inset decoration below is also given 2
            // so the spacing matches the columns.
            hotRecycler?.layoutManager = GridLayoutManager(activity, 2)
        }
        hotRecycler?.addItemDecoration(MediaGridInset(2, 16, false))
        // The personal label set is handed to the adapter here. Refresh and the empty-layout retry
        // hand it over again, so later changes show up.
        val personalLabel = mmkv.decodeStringSet(Const.MY_CUSTOM_TV)
        hotAdapter = RcmHotAdapter(null, personalLabel)
        hotRecycler?.adapter = hotAdapter
        hotAdapter?.setOnItemClickListener { adapter, view, position ->
            //数据上报
            if (activity != null) TD.report(activity!!, "推荐栏", "热门推荐_被点击", className)
            val hotBean = hotAdapter?.getItem(position)
            if (hotBean != null) {
                jumpToChannel(hotBean.columnId, hotBean.classificationName, hotBean.fileCode, hotBean.televisionCode)
            }
        }
    }


    /**
     * Finds the channel and its list, then starts the player, either at once or after the
     * second-level groups are fetched.
     */
    private fun jumpToChannel(columnId: Int?, classificationName: String?, fileCode: String?, televisionCode: String?) {
        val currentModel: TvModel?
        val models: List<TvModel>?
        if(TextUtils.isEmpty(classificationName)){
            currentModel = ModelPares.getInstance().getTvByItemAndCode(activity, fileCode, televisionCode)
            models = ModelPares.getInstance().getTvListByItem(activity, fileCode)  // 获取列表数据
        }else{
            currentModel = ModelPares.getInstance().getTvByItemAndAreaAndCode(activity, fileCode, televisionCode,classificationName)
            models = ModelPares.getInstance().getTvListByArea(activity, fileCode, classificationName)  // 获取列表数据
            val index = Utils.getClassificationIndex(mmkv, fileCode, classificationName)
            PreferencesUtil.getInstance().putInt(fileCode + "currentAre", index)

            //本地没有二级数据时先请求
            val twoLevelList = mmkv.decodeParcelable(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean::class.java)
            // When no second-level data is cached, the player starts only after getLevelList
            // answers. The callback ignores its argument and uses the model and list computed
            // above. With a null columnId nothing is fetched or started, and both paths return
            // here.
            if (twoLevelList?.twoLevelBeans == null) {
                if (columnId != null) {
                    TVToast.show(activity, "正在获取数据,请稍后")
                    presenter?.getLevelList(columnId, fileCode) { _ ->
                        this.model = currentModel
                        itemIndex = Utils.getItemIndex(mmkv, fileCode)     //获取tab页面位置
                        tvIndex = Utils.getPosition(models, currentModel) //在所有频道集合中找到

                        // 直播播放器
                        startLivePlayer()
                    }
                }
                return
            }
        }

        // Reached when there is no classification name or the groups are already cached, so the
        // player can start at once.
        this.model = currentModel
        itemIndex = Utils.getItemIndex(mmkv, fileCode)     //获取tab页面位置
        tvIndex = Utils.getPosition(models, currentModel) //在所有频道集合中找到

        // 直播播放器
        startLivePlayer()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_rcm
    }

    override fun initView(view: View) {
        bannerView = view.findViewById(R.id.rcm_banner)
        hotTitle = view.findViewById(R.id.rcm_hot_title)
        hotRecycler = view.findViewById(R.id.rcm_hot_recycler)
        refreshLayout = view.findViewById(R.id.rcm_refresh)
        // Pull-to-refresh and the empty-layout tap do the same reload. Clearing the load state
        // makes updateEmptyView wait for both new answers; then the labels are reapplied and both
        // lists requested.
        refreshLayout?.setOnRefreshListener { refreshLayout: RefreshLayout ->
            resetLoadState()
            val personalLabel = mmkv.decodeStringSet(Const.MY_CUSTOM_TV)
            hotAdapter?.setLabel(personalLabel)
            //请求数据
            presenter?.getBanner()
            presenter?.getHotData()
        }
        emptyLayout = view.findViewById(R.id.rcm_empty_rl)
        emptyLayout?.setOnClickListener { v: View? ->
            resetLoadState()
            val personalLabel = mmkv.decodeStringSet(Const.MY_CUSTOM_TV)
            hotAdapter?.setLabel(personalLabel)
            presenter?.getBanner()
            presenter?.getHotData()
        }
    }

    /**
     * The banner height is recomputed on the next layout pass, and the grid is rebound so that its
     * items redraw.
     */
    override fun resolutionUpdate() {
        super.resolutionUpdate()
        if (bannerView != null) {
            // The listener removes itself on its first call, so each resolutionUpdate sets the
            // height only once.
            bannerView!!.viewTreeObserver
                ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (bannerView != null) {
                            bannerView!!.viewTreeObserver
                                ?.removeOnGlobalLayoutListener(this)
                        }
                        // A width of 0 means the banner is not yet measured, so its height is left
                        // as it is.
                        if ((bannerView?.width ?: 0) > 0) {
                            if (bannerView?.layoutParams != null)
                                // Height follows a 340:180 ratio, with the multiplication done
                                // first so integer division loses less. A width of 680 gives 360,
                                // and 1000 gives 180000 / 340 = 529.
                                bannerView?.layoutParams?.height =
                                (bannerView?.width ?: 0) * 180 / 340
                            bannerView?.invalidate()
                        }
                    }
                })
        }
        // Rebinds every grid item, so the items redraw after a resolution change.
        hotAdapter?.notifyDataSetChanged()
    }

    /**
     * Clearing both flags and lists makes the next answers decide the empty view from fresh data
     * only.
     */
    private fun resetLoadState() {
        bannerLoaded = false
        hotLoaded = false
        banners = null
        hotList = null
    }

    private fun onBannerPageSelected(position: Int) {
        // The view type is read at position + 1. Only type 2 resumes playback; any other type, or
        // no adapter, pauses it.
        val viewType = bannerView?.adapter?.getItemViewType(position + 1)
        // The player is taken once per view, from the adapter's current view holder, and only if
        // that holder is a VideoHolder. After that, page changes only pause or resume it.
        if (bannerPlayer == null) {
            var bannerVH: RecyclerView.ViewHolder? = null
            if (bannerView != null) {
                val bannerAdapter = bannerView?.adapter
                if (bannerAdapter != null) {
                    bannerVH = bannerAdapter.viewHolder
                }
            }
            // The player is taken only from a VideoHolder; for any other holder, bannerPlayer
            // stays null and the lookup is repeated on the next page change.
            if (bannerVH is RcmBannerAdapter.VideoHolder) {
                bannerPlayer = bannerVH.player
                // Playback is started and then at once paused or resumed, depending on the type of
                // the selected page.
                bannerPlayer?.startPlayLogic()
                if (viewType == null || viewType != 2) {
                    GSYVideoManager.onPause()
                } else {
                    GSYVideoManager.onResume()
                }
            }
        } else {
            if (viewType == null || viewType != 2) {
                GSYVideoManager.onPause()
            } else {
                GSYVideoManager.onResume()
            }
        }
    }

    override fun banner(dataList: ArrayList<RcmBannerBean>?) {
        // Set before updateEmptyView runs, so the check can see that this response has arrived.
        bannerLoaded = true
        // A non-null list, even an empty one, replaces the cache. A null list falls back to the
        // last cached list.
        if (dataList != null) {
            banners = dataList
            mmkv.encode("live_rcm_banner", RcmBannerListBean(dataList))
        } else {
            banners = mmkv.decodeParcelable(
                "live_rcm_banner",
                RcmBannerListBean::class.java
            )?.listBean
        }
        //更新界面
        updateEmptyView()
        // An empty but non-null list still shows the banner, and it also keeps the empty layout
        // hidden.
        if (banners != null) {
            if (bannerView != null) {
                bannerView?.visibility = View.VISIBLE
            }
            if (bannerAdapter != null) {
                bannerAdapter!!.setDatas(banners)
            }
        } else {
            if (bannerView != null) {
                bannerView?.visibility = View.GONE
            }
        }
    }

    override fun hotData(dataList: ArrayList<RcmHotBean>?) {
        // Follows the same rules as banner: a non-null list replaces the cache, a null one reads
        // it back, and the title is hidden when nothing is found.
        hotLoaded = true
        if (dataList != null) {
            hotList = dataList
            mmkv.encode("live_rcm_hot", RcmHotListBean(dataList))
        } else {
            hotList = mmkv.decodeParcelable(
                "live_rcm_hot",
                RcmHotListBean::class.java
            )?.listBean
        }
        //更新界面
        updateEmptyView()
        if (hotList != null) {
            if (hotTitle != null) {
                hotTitle?.visibility = View.VISIBLE
            }
            if (hotAdapter != null) {
                // setNewInstance replaces the adapter's whole item list with hotList.
                hotAdapter!!.setNewInstance(hotList)
            }
        } else {
            if (hotTitle != null) {
                hotTitle?.visibility = View.GONE
            }
        }
    }

    /**
     * Writes the cache key that onBannerClicked and jumpToChannel check, so later clicks on the
     * same fileCode can skip the fetch. A null list is not stored.
     */
    override fun levelList(fileCode:String, levelBeans: ArrayList<TwoLevelBean>?) {
        //存储本地二级数据
        if (levelBeans != null && mmkv != null) {
            mmkv.encode(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean(levelBeans))
        }
    }

    /**
     * 更新界面显示
     */
    private fun updateEmptyView() {
        // Nothing happens until both answers are in. Then the refresh animation ends either way.
        if (hotLoaded && bannerLoaded) {
            if (refreshLayout != null) {
                refreshLayout?.finishRefresh()
            }
            // The empty layout shows only when both lists are null. Either list alone, even an
            // empty one, is enough to hide it.
            if (hotList == null && banners == null) {
                if (emptyLayout != null) {
                    emptyLayout?.visibility = View.VISIBLE
                }
            } else {
                if (emptyLayout != null) {
                    emptyLayout?.visibility = View.GONE
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the banner video, and stop halts the banner's automatic paging.
        if (bannerPlayer != null) {
            bannerPlayer?.onVideoPause()
        }
        if (bannerView != null) {
            bannerView?.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback and paging resume only while the fragment is visible.
        if (isVisible) {
            if (bannerPlayer != null) {
                bannerPlayer?.onVideoResume()
            }
            if (bannerView != null) {
                bannerView?.start()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases every video held by GSYVideoManager, not only the banner's player.
        GSYVideoManager.releaseAllVideos()
        // The player went with the view; the next view's banner takes its own.
        bannerPlayer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the player's callbacks if a player reference is still held at this point.
        bannerPlayer?.setVideoAllCallBack(null)
    }

    /**
     * This page name is passed to TD.report with each banner and grid click.
     */
    override fun getClassName(): String = "直播页面推荐"
}
