/*
 * Runs a live channel search screen with a search box, a grid of hot-search suggestions, a flow of
 * past keywords kept in a local table, and a paged result list filled by the presenter. A typed or
 * tapped keyword hides the history and suggestion panels, goes to presenter.liveSearch and is
 * saved with insertOrUpdate. The presenter answers through getLiveSearchResult, hotSearch and
 * levelList. Tapping a result or a playable suggestion runs jumpToPlayer, which resolves the
 * channel with ModelPares and may first fetch and cache two-level data. It then opens
 * NewYuGaoActivity or, after an optional phone-state permission step, LivePlayerActivity;
 * selectedModel, currentItemIndex and currentTvIndex must be filled by jumpToPlayer before
 * startLivePlayer reads them.
 */
package com.belvinor.mvp.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.tendcloud.tenddata.TalkingDataSDK
import com.belvinor.R
import com.belvinor.constant.AdvConst
import com.belvinor.constant.Const
import com.belvinor.dataReport.TD
import com.belvinor.db.ahibernate.dao.impl.SearchHistoryImpl
import com.belvinor.mvp.adapter.LiveSearchResultAdapter
import com.belvinor.mvp.bean.HotSearchBean
import com.belvinor.mvp.bean.LiveSearchBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TwoLevelBean
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.LiveSearchContract
import com.belvinor.mvp.presenter.LiveSearchPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.pop.PermissionTipPop
import com.belvinor.utils.DensityUtil
import com.belvinor.utils.MMKVExpireUtils
import com.belvinor.utils.ModelPares
import com.belvinor.utils.ResourcesUtils
import com.belvinor.utils.ScreenUtil
import com.belvinor.utils.StatusBarUtils
import com.belvinor.utils.Utils
import com.belvinor.utils.autoHideSoftKeyBoard
import com.belvinor.utils.clickNoRepeat
import com.belvinor.weiget.ClearEditText
import com.belvinor.weiget.FlowLayout
import com.belvinor.weiget.RecycleViewDivider
import com.zhihu.matisse.internal.ui.widget.MediaGridInset

/**
 * Acts as the contract's view, so the presenter created below calls back into this activity.
 */
class LiveSearchActivity : TMBaseActivity(), LiveSearchContract.View {


    private var statusBarView: View? = null
    private var backButton: ImageView? = null
    private var searchButton: TextView? = null
    private var searchEditText: ClearEditText? = null


    /**
     * Built when the activity object is constructed, before initView runs, with this activity
     * passed as both arguments.
     */
    private val presenter: LiveSearchPresenter = LiveSearchPresenter(this, this)
    /**
     * Last submitted keyword; load-more pages resend it, so it changes only when a new search
     * starts.
     */
    private var keyword = ""



    /**
     * Lazy, so the history table helper is created on first access, which is the refreshHistory
     * call in initView.
     */
    private val db by lazy { SearchHistoryImpl(this) }


    // 历史布局
    private var historyLayout: View? = null   // 历史布局
    private var historyTitle: TextView? = null   // 历史标题
    private var historyDeleteIcon: ImageView? = null   // 历史删除
    private var historyFlowLayout: FlowLayout? = null   // 历史标签

    // 推荐布局
    private var recommendLayout: View? = null   // 推荐布局
    private var recommendTitle: TextView? = null   // 推荐标题
    private var recommendRecycler: RecyclerView? = null   // 推荐列表
    private var bottomView: TextView? = null



    /**
     * Inflated without a parent so it can be given to the result adapter as its empty view; its
     * inner grid shares recommendAdapter, so an empty result still shows the hot-search items.
     */
    private val searchEmptyView: View by lazy { LayoutInflater.from(this).inflate(R.layout.live_search_no_result, null) }
    private val resultAdapter: LiveSearchResultAdapter by lazy { LiveSearchResultAdapter() }
    private val recommendAdapter: RecommendAdapter by lazy { RecommendAdapter() }

    /**
     * These indexes and selectedModel are set by jumpToPlayer and read by startLivePlayer, which
     * may run later, after the permission dialog returns.
     */
    private var currentItemIndex = 0
    private var currentTvIndex = 0
    private var selectedModel: TvModel? = null
    private var permissionTipPop: PermissionTipPop? = null


    override fun layoutId(): Int = R.layout.activity_live_search


    /**
     * Views are looked up before the init helpers run, because each helper reaches them only
     * through safe calls and would do nothing if the fields were still null.
     */
    override fun initView() {

        statusBarView = findViewById(R.id.fix_status_bar)
        backButton = findViewById(R.id.live_btn_back)
        searchButton = findViewById(R.id.live_btn_search)
        searchEditText = findViewById(R.id.et_live_search)



        resultRecycler = findViewById(R.id.rv_live_search_result)
        // The to_player flag picks the target in jumpToPlayer: true opens NewYuGaoActivity, false
        // the live player.
        toPlayer = mmkv.decodeBool("to_player", false)


        initStatusBar()
        initHistoryViews()
        initRecommendViews()
        initClickListeners()
        initResultRecycler()

        window?.decorView?.let { autoHideSoftKeyBoard(it) }

        // 热搜
        presenter.hotSearch()
        // Hot searches arrive later through hotSearch, while history is read from the local table
        // right away.
        refreshHistory()
    }

    /**
     * Builds one tag per saved keyword, in the order db.allData returns them, and hides the panel
     * when the list is null or empty. Because tags are appended in list order, a tag's child index
     * in the flow layout is also its index in allData, which the click handler uses to find the
     * keyword.
     */
    private fun refreshHistory() {
        // 历史搜索
        val allData = db.allData
        if ((allData?.size ?: 0) > 0) {
            historyLayout?.visibility = View.VISIBLE
            allData?.forEach { item ->
                val flowLayout = historyFlowLayout ?: return@forEach
                val textView = TextView(this)
                textView.text = item.name
                textView.setBackgroundResource(R.drawable.layout_flow_item_background)

                // Resources.getColor with a theme exists from API 23; older releases use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    textView.setTextColor(textView.resources.getColor(R.color.black, theme))
                } else {
                    textView.setTextColor(textView.resources.getColor(R.color.black))
                }
                // 设置内边距
                textView.setPadding(
                    DensityUtil.dp2px(this, 10f),
                    DensityUtil.dp2px(this, 5f),
                    DensityUtil.dp2px(this, 10f),
                    DensityUtil.dp2px(this, 5f)
                )
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // 设置点击事件
                textView.setOnClickListener {
                    val index = historyFlowLayout?.indexOfChild(it)
                    if (index != null) {
                        // 切换布局
                        resultRecycler?.visibility = View.VISIBLE
                        recommendLayout?.visibility = View.GONE
                        historyLayout?.visibility = View.GONE
                        // A past keyword starts a fresh first page (loadMore false) and is stored
                        // again through insertOrUpdate.
                        keyword = allData[index].name
                        presenter.liveSearch(keyword, false)
                        db.insertOrUpdate(keyword)
                    }
                }
                // 添加到 FlowLayout
                flowLayout.addView(textView)
            }
        } else {
            historyLayout?.visibility = View.GONE
        }
    }

    private var resultRecycler: RecyclerView? = null
    private var toPlayer = false
    /**
     * The load-more listener always resends the stored keyword with loadMore true, so paging
     * follows the last search, whatever is currently typed in the box.
     */
    private fun initResultRecycler() {
        resultRecycler?.apply {
            layoutManager = LinearLayoutManager(this@LiveSearchActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(RecycleViewDivider(this.context, LinearLayoutManager.HORIZONTAL, 1, Color.parseColor("#eeeeee")))
            adapter = resultAdapter
            // 设置加载更多监听
            resultAdapter.loadMoreModule.setOnLoadMoreListener {
                presenter.liveSearch(keyword, true)
            }

        }
        // Each row passes its own fileCode, code, classificationName and columnId to jumpToPlayer.
        resultAdapter.setOnItemClickListener { _, _, position ->
            val liveSearchBean = resultAdapter.getItem(position)
            jumpToPlayer(position, liveSearchBean.fileCode, liveSearchBean.code, liveSearchBean.classificationName, liveSearchBean.columnId)
        }
    }

    /**
     * Sizes the placeholder view to the system status bar height so the content starts below it.
     * The preference page_top_type chooses the fill: 0 gives the skin colour, any other value the
     * skin drawable.
     */
    private fun initStatusBar() {
        statusBarView?.apply {
            visibility = View.VISIBLE
            val statusHeight = StatusBarUtils.getStatusBarHeight(this@LiveSearchActivity)
            val layoutParams = this.layoutParams
            layoutParams.height = statusHeight
            this.layoutParams = layoutParams
            if (PreferencesUtil.getInstance().getInt("page_top_type", 0) == 0) {
                setBackgroundColor(ResourcesUtils.getColor(this@LiveSearchActivity, R.color.skin_top_title_bg))
            } else {
                background = ResourcesUtils.getDrawable(this@LiveSearchActivity, R.drawable.skin_app_bar_bg)
            }
        }
    }

    private fun initHistoryViews() {
        historyLayout = findViewById(R.id.ll_search_history)
        historyTitle = findViewById(R.id.search_history_tv)
        historyDeleteIcon = findViewById(R.id.search_history_delete_iv)
        historyFlowLayout = findViewById(R.id.search_history_flowlayout)
        // 设置最多显示行数为3行
        historyFlowLayout?.setMaxLines(3)


        // 删除历史记录
        historyDeleteIcon?.setOnClickListener {
            // The panel is hidden and the table emptied, so the next refreshHistory finds no rows
            // and keeps it hidden.
            historyLayout?.visibility = View.GONE
            // 清空历史记录
            db.deleteAll()
        }

    }


    private fun initRecommendViews() {
        recommendLayout = findViewById(R.id.ll_recommend_search)
        recommendTitle = findViewById(R.id.tv_recommend_search)
        recommendRecycler = findViewById(R.id.rv_list)
        bottomView = findViewById(R.id.tv_bottom_view)
        initRecommendRecycler()
        // 键盘弹出监听
        observeKeyboard(recommendLayout)
    }

    /**
     * Runs on every global layout of the recommend panel to keep bottomView just above the soft
     * keyboard. The keyboard counts as open when screen height minus the bottom of the visible
     * frame exceeds 100 px; a 2000 px screen whose visible frame ends at 1200 gives 800, so it is
     * open.
     */
    private fun observeKeyboard(view: View?) {
        view?.viewTreeObserver
            ?.addOnGlobalLayoutListener {
            val screenRect = Rect()
            view.getWindowVisibleDisplayFrame(screenRect)
            // 键盘高度
            val keyboardHeight = ScreenUtil.getScreenHeight(this) - screenRect.bottom

            // 如果键盘高度超过100px，说明键盘已展开
            if (keyboardHeight > 100) {
                val locations = IntArray(2)
                // 获取控件在窗口中的位置坐标（x,y)
                bottomView?.getLocationInWindow(locations)
                val layoutParams = bottomView?.layoutParams as? ViewGroup.MarginLayoutParams
                val bottomMargin = layoutParams?.bottomMargin ?: 0
                // 计算位移距离：
                val offsetY = screenRect.bottom - locations[1] - (bottomView?.measuredHeight ?: 0) - (bottomView?.paddingBottom ?: 0) - bottomMargin
                // 使用 translationY 移动视图
                if (offsetY != 0) {
                    bottomView?.translationY = offsetY.toFloat()
                }
            } else {
                // With the keyboard closed the view goes back to its laid-out place.
                bottomView?.translationY = 0f
            }
        }
    }

    /**
     * Sets up the hot-search grid and the grid inside the empty view with the same adapter and the
     * same two-column 16 dp spacing, so both show the list set in hotSearch.
     */
    private fun initRecommendRecycler() {
        recommendRecycler?.apply {
            layoutManager = GridLayoutManager(this@LiveSearchActivity, 2)
            addItemDecoration(MediaGridInset(2, DensityUtil.dp2px(this@LiveSearchActivity, 16f), false))
            adapter = recommendAdapter
            setHasFixedSize(true)
        }

        // 推荐列表
        recommendAdapter.setOnItemClickListener { _, view, position ->
            val map = hashMapOf<String, Any>(
                "页面事件" to "推荐搜索按钮_被点击"
            )
            // The click is reported to TalkingData under this page's name before the item is acted
            // on.
            TalkingDataSDK.onEvent(this, getClassName(), 0.0, map)
            val item = recommendAdapter.getItem(position)
            val fileCode = item.fileCode
            // Items with a fileCode are channels: they play when televisionCode is present and
            // give a toast otherwise. Items without a fileCode are plain keywords and only fill
            // the search box; no search starts until the button is pressed.
            if (!fileCode.isNullOrEmpty()) {
                val code = item.televisionCode
                if (fileCode != null && code != null) {
                    jumpToPlayer(position, fileCode, code, item.classificationName, item.columnId)
                } else {
                    TVToast.show(this, "当前频道无法播放，请稍后重试！")
                }
            } else {
                searchEditText?.setText(item.name)
            }

        }

        searchEmptyView.findViewById<RecyclerView>(R.id.rv_search_list)?.apply {
            layoutManager = GridLayoutManager(this@LiveSearchActivity, 2)
            addItemDecoration(MediaGridInset(2, DensityUtil.dp2px(this@LiveSearchActivity, 16f), false))
            adapter = recommendAdapter
            setHasFixedSize(true)
        }


    }


    private fun initClickListeners() {

        // 设置返回按钮点击事件
        backButton?.clickNoRepeat {
            finish()
        }

        // 设置搜索按钮点击事件
        searchButton?.clickNoRepeat {
            // The analytics event is sent on every press, before the empty check, so empty presses
            // are counted too. A non-empty entry switches to the result list, asks for the first
            // page with loadMore false and saves the keyword to history.
            searchEditText?.text?.let {
                val map = hashMapOf<String, Any>(
                    "页面事件" to "搜索按钮_被点击"
                )
                TalkingDataSDK.onEvent(this, getClassName(), 0.0, map)
                if (it.isEmpty()) {
                    TVToast.show(this, "请输入频道名称")
                } else {
                    // 切换布局
                    resultRecycler?.visibility = View.VISIBLE
                    recommendLayout?.visibility = View.GONE
                    historyLayout?.visibility = View.GONE
                    keyword = it.toString()
                    presenter.liveSearch(keyword, false)
                    db.insertOrUpdate(keyword)
                }
            }
        }


    }

    /**
     * Handles four cases: a first page replaces the list and shows searchEmptyView when it has no
     * rows; a later page with rows is appended; an empty later page ends paging; null results are
     * split by loadMore below.
     */
    override fun getLiveSearchResult(results: List<LiveSearchBean>?, loadMore: Boolean) {
        if (results != null) {
            if (!loadMore) {
                resultAdapter.setNewInstance(results.toMutableList())
                // 如果数据为空，设置空视图
                if (results.isEmpty()) {
                    resultAdapter.setEmptyView(searchEmptyView)
                }
            } else {
                // 如果还有更多数据，加载更多
                if (results.isNotEmpty()) {
                    // loadMoreComplete lets the listener fire again when the list is next scrolled
                    // to its end.
                    resultAdapter.addData(results.toMutableList())
                    resultAdapter.loadMoreModule.loadMoreComplete()
                } else {
                    // 如果没有更多数据，加载完成
                    resultAdapter.loadMoreModule.loadMoreEnd(false)
                }
            }
        } else if (loadMore) {
            // A failed page ends the load-more with a failure; the rows shown stay.
            resultAdapter.loadMoreModule.loadMoreFail()
        } else {
            // A failed new search clears the last keyword's rows and shows the empty view.
            resultAdapter.setNewInstance(null)
            resultAdapter.setEmptyView(searchEmptyView)
        }
    }

    /**
     * The same list feeds the suggestion grid and the grid inside searchEmptyView, since both use
     * recommendAdapter.
     */
    override fun hotSearch(results: ArrayList<HotSearchBean>?) {
        // 热搜数据
        recommendAdapter.setNewInstance(results?.toMutableList())
    }

    /**
     * Caches the two-level data under LIVE_TWO_LEVEL_DATA plus fileCode, the key jumpToPlayer
     * reads to decide whether a fetch is needed; null input leaves any earlier entry as it was.
     */
    override fun levelList(fileCode: String, levelBeans: ArrayList<TwoLevelBean>?) {
        levelBeans?.let {
            mmkv?.encode(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean(it))
        }
    }

    /**
     * Resolves the channel model and its channel list, stores the area index and opens the next
     * screen. Without a classificationName the lookup uses fileCode and code alone. With one, the
     * model's classificationName is saved as bd_local_province, and when no cached two-level data
     * exists for fileCode the method fetches it by columnId, does the remaining work in the
     * callback and returns.
     */
    fun jumpToPlayer(position: Int, fileCode: String, code: String, classificationName: String?, columnId: Int?) {
        val tvByItemAndArea: TvModel?
        val tvListByArea: MutableList<TvModel>?


        if (classificationName.isNullOrEmpty()) {
            tvByItemAndArea = ModelPares.getInstance().getTvByItemAndCode(this@LiveSearchActivity, fileCode, code)
            tvListByArea = ModelPares.getInstance().getTvListByItem(this@LiveSearchActivity, fileCode)
        } else {
            tvByItemAndArea = ModelPares.getInstance().getTvByItemAndAreaAndCode(this@LiveSearchActivity, fileCode, code, classificationName)
            tvListByArea = ModelPares.getInstance().getTvListByArea(this@LiveSearchActivity, fileCode, classificationName)

            // Same key that levelList writes; a missing entry or one with null twoLevelBeans leads
            // to the fetch below.
            val twoLevelListBean = mmkv.decodeParcelable(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean::class.java)
            tvByItemAndArea?.let {
                PreferencesUtil.getInstance().putString("bd_local_province", it.classificationName)
            }

            if (twoLevelListBean?.twoLevelBeans == null) {
                val model = tvByItemAndArea
                val modelList = tvListByArea
                columnId?.let {
                    TVToast.show(this, "正在获取数据,请稍后")
                    // The callback repeats the steps that follow the return below, using model and
                    // modelList captured before the call.
                    presenter.getLevelList(it, fileCode) {
                        val classificationIndex = Utils.getClassificationIndex(mmkv, fileCode, classificationName)
                        PreferencesUtil.getInstance().putInt(fileCode + "currentAre", classificationIndex)
                        if (this@LiveSearchActivity.toPlayer) {
                            model?.let {
                                val modelPosition = Utils.getPosition(modelList, model)
                                val intent = Intent(this@LiveSearchActivity, NewYuGaoActivity::class.java)
                                intent.putExtra("model", model)
                                intent.putExtra("className", getClassName() + "_预告")
                                intent.putExtra("currentItemIndex", Utils.getItemIndex(mmkv, fileCode))
                                intent.putExtra("currentTvIndex", modelPosition)
                                startActivity(intent)
                            }
                        } else {
                            selectedModel = model
                            currentItemIndex = Utils.getItemIndex(mmkv, fileCode)
                            currentTvIndex = Utils.getPosition(modelList, model)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    if (AdvConst.reqPermission(this)) {
                                        if (MMKVExpireUtils.decode(Manifest.permission.READ_PHONE_STATE)) {
                                            permissionTipPop = PermissionTipPop(this@LiveSearchActivity)
                                            permissionTipPop?.show("我们将获取您的手机信息，用于保障您的使用安全和使用分享功能。您可通过“更多-设置-消息与隐私设置”随时开起与关闭。")
                                            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 1025)
                                        } else {
                                            startLivePlayer()
                                        }
                                    } else {
                                        startLivePlayer()
                                    }
                                } else {
                                    startLivePlayer()
                                }
                            } else {
                                startLivePlayer()
                            }
                        }
                    }
                }
                // Returns here so nothing below runs until the fetch answers.
                return
            }
        }


        // The index is stored per fileCode under fileCode followed by currentAre; for a fileCode
        // of A1 the key is A1currentAre.
        val classificationIndex = Utils.getClassificationIndex(mmkv, fileCode, classificationName)
        PreferencesUtil.getInstance().putInt(fileCode + "currentAre", classificationIndex)
        if (this@LiveSearchActivity.toPlayer) {
            tvByItemAndArea?.let {
                // For NewYuGaoActivity, as for the player, "currentItemIndex" is the column's index
                // and "currentTvIndex" is the channel's position in the area list.
                val modelPosition = Utils.getPosition(tvListByArea, it)
                val intent = Intent(this@LiveSearchActivity, NewYuGaoActivity::class.java)
                intent.putExtra("model", it)
                intent.putExtra("className", getClassName() + "_预告")
                intent.putExtra("currentItemIndex", Utils.getItemIndex(mmkv, fileCode))
                intent.putExtra("currentTvIndex", modelPosition)
                startActivity(intent)
            }
        } else {
            // Kept in fields because startLivePlayer may run later, from
            // onRequestPermissionsResult.
            selectedModel = tvByItemAndArea
            currentItemIndex = Utils.getItemIndex(mmkv, fileCode)
            currentTvIndex = Utils.getPosition(tvListByArea, tvByItemAndArea)
            // The phone-state prompt applies only from API 23 (M) up to but not including API 30
            // (R). It appears only when the permission is missing and both AdvConst.reqPermission
            // and MMKVExpireUtils.decode return true; every other path opens the player at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (AdvConst.reqPermission(this)) {
                        if (MMKVExpireUtils.decode(Manifest.permission.READ_PHONE_STATE)) {
                            permissionTipPop = PermissionTipPop(this@LiveSearchActivity)
                            permissionTipPop?.show("我们将获取您的手机信息，用于保障您的使用安全和使用分享功能。您可通过“更多-设置-消息与隐私设置”随时开起与关闭。")
                            // Request code 1025 ties this request to the check in
                            // onRequestPermissionsResult.
                            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 1025)
                        } else {
                            startLivePlayer()
                        }
                    } else {
                        startLivePlayer()
                    }
                } else {
                    startLivePlayer()
                }
            } else {
                startLivePlayer()
            }
        }
    }

    /**
     * Opens the player with the stored column index, channel position and model; when lookup found
     * no channel and selectedModel is null, a toast is shown instead.
     */
    fun startLivePlayer() {
        val intent = Intent(this, LivePlayerActivity::class.java)
        if (selectedModel != null) {
            intent.putExtra("mCurentItem", currentItemIndex)
            intent.putExtra("mCurentTvIndex", currentTvIndex)
            intent.putExtra("activeLocation", false)
            intent.putExtra("model", selectedModel)
            intent.putExtra("playerType", "default")
            startActivity(intent)
        } else {
            TVToast.show(this, "当前频道无法播放，请稍后重试！")
        }
    }

    /**
     * For request 1025 a denial is recorded with MMKVExpireUtils.encode under the same permission
     * name that jumpToPlayer passes to decode, and the result is reported through TD. The player
     * is then started whether or not the permission was granted, and also when the result arrays
     * are empty.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1025) {
            if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    MMKVExpireUtils.encode(permissions[0])
                }
                TD.reportPhonePermission(this, grantResults[0])
            }
            startLivePlayer()
        }
    }

    /**
     * Page name used in the analytics events and, with a suffix, as the className extra sent to
     * NewYuGaoActivity.
     */
    override fun getClassName(): String = "直播搜索页"


}
