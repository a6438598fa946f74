/*
 * Shows web search results for a channel's live sources next to a list of sources from the
 * presenter, and lets the user add them. The channel bean comes in through the launch intent that
 * bindIntent builds. It drives the title, the search query, the source request and the add step.
 * The presenter reports back through sourceList, which fills the adapter, and through addUserTv,
 * which ends the screen with RESULT_OK. Adding saves whatever the adapter holds at click time.
 */
package com.belvinor.mvp.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.commonlib.utils.TVToast
import com.tencent.smtt.sdk.WebView
import com.belvinor.R
import com.belvinor.db.ahibernate.dao.impl.LocalCustomImpl
import com.belvinor.db.ahibernate.dao.impl.OnlineCustomImpl
import com.belvinor.mvp.adapter.SearchWebAdapter
import com.belvinor.mvp.bean.OnlineCustomBean
import com.belvinor.mvp.bean.OnlineCustomModel
import com.belvinor.mvp.bean.TelevisionSource
import com.belvinor.mvp.contract.SearchWebContract
import com.belvinor.mvp.presenter.SearchWebPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.pop.ConfirmPop
import com.belvinor.weiget.RecycleViewDivider
import com.belvinor.weiget.TvTitleBar

import java.net.URLEncoder

class SearchWebActivity : TMBaseActivity(), SearchWebContract.View {

    private lateinit var webView: WebView
    private lateinit var countTv: TextView
    private lateinit var recycler: RecyclerView
    private lateinit var contentLayout: LinearLayout
    private lateinit var addTv: TextView

    /**
     * Set once from the intent in initView; while it is null, no search, source request or add
     * happens.
     */
    private var onlineCustom //频道
            : OnlineCustomBean? = null
    /**
     * Both DAOs are queried by channel name in onAddClick, so a channel stored in either one
     * counts as a duplicate.
     */
    private val onlineCustomDao by lazy { OnlineCustomImpl(this) }
    private val localCustomDao by lazy { LocalCustomImpl(this) }

    override fun layoutId(): Int {
        return R.layout.activity_search_web
    }

    override fun initView() {
        // Read first because the title and setupWebAndAdd both depend on it.
        onlineCustom = intent.getParcelableExtra(EXTRA_ONLINE_CUSTOM)
        val titleBar = findViewById<TvTitleBar>(R.id.search_web_title)
        titleBar.tvTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        // Uses name and falls back to televisionName; the LengthFilter set just above caps the
        // title text at 20 characters.
        titleBar.setTvTitleText((onlineCustom?.name ?: onlineCustom?.televisionName) + "网络直播源")
        titleBar.ivReturn.setOnClickListener { v -> cancelAndFinish(v) }
        webView = findViewById(R.id.search_web_view)
        countTv = findViewById(R.id.search_web_line_count)
        contentLayout = findViewById(R.id.content_layout)
        addTv = findViewById(R.id.search_web_add)
        recycler = findViewById(R.id.recyclerview)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.HORIZONTAL,
                1,
                Color.parseColor("#1A000000")
            )
        )
        // The adapter and presenter are lazy, so this first access is what creates them.
        recycler.adapter = adapter
        setupWebAndAdd()
    }

    private fun cancelAndFinish(v: View) {
        setResult(RESULT_CANCELED)
        finish()
    }

    private val adapter by lazy { SearchWebAdapter() }
    private val presenter by lazy { SearchWebPresenter(this, this) }
    private fun setupWebAndAdd() {
        onlineCustom?.run {
            // Requests the sources stored for this channel id; the reply arrives through the
            // sourceList callback.
            presenter.getSourceList(id)
            var url = "https://www.baidu.com/s?&wd="
            val keyword = (this@run.name ?: this@run.televisionName) + "网络直播源"
            // Encoding the keyword turns its non-ASCII characters into percent escapes in the
            // query string.
            url += URLEncoder.encode(keyword)
            webView.loadUrl(url)
            // 在webView中打开链接
            webView.webViewClient = object : com.tencent.smtt.sdk.WebViewClient() {
                // Loading the link in the same view and returning true keeps navigation inside
                // this screen instead of handing it to another app.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // The content area is made visible after a page finishes loading, and again
                    // after each later page.
                    contentLayout.visibility = View.VISIBLE
                }
            }
        }

        //添加
        addTv.setOnClickListener { v -> onAddClick(v) }
    }

    private fun onAddClick(v: View) {
        onlineCustom?.run {
            val onlineModel = onlineCustomDao.findChannel(televisionName)
            val localModel = localCustomDao.findChannel(televisionName)
            // Only a name missing from both stores gets a fresh insert; otherwise a popup asks
            // whether to overwrite.
            if (onlineModel == null && localModel == null) {
                val newItem = OnlineCustomModel()
                newItem.classificationId = classificationId
                newItem.classificationName = classificationName
                newItem.columnId = columnId
                newItem.fileCode = fileCode
                newItem.televisionId = televisionId
                newItem.televisionName = televisionName
                newItem.televisionCode = televisionCode
                newItem.userTelevisionId = userTelevisionId
                // Saves the list that sourceList last put into the adapter.
                newItem.televisionSource = adapter.data
                onlineCustomDao.insert(newItem)
                // The local insert comes first; the presenter then records the channel with cover
                // false, and its addUserTv callback closes the screen.
                presenter.addUserTv(id, false)
            } else {
                ConfirmPop(
                    this@SearchWebActivity, "存在重复添加频道,确定覆盖添加?",
                ) {
                    if (it) {
                        val newSource = adapter.data
                        // An online match is overwritten with the full source objects and reported
                        // with cover true. A local-only match stores just the URLs and is not
                        // reported, so the screen stays open.
                        if (onlineModel != null) {
                            onlineCustomDao.updateSource(televisionName, newSource)
                            presenter.addUserTv(id, true)
                        } else {
                            localCustomDao.updateSource(televisionName,
                                newSource.map { it.url }.toMutableList())
                        }
                    }
                }.setPopupGravity(Gravity.CENTER)
                    .showPopupWindow()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun sourceList(dataList: ArrayList<TelevisionSource>?) {
        // A null or empty list leaves the count, the button text and the adapter unchanged.
        if (!dataList.isNullOrEmpty()) {
            // Size 1 gives subList(0,1), the only item. Size 3 gives subList(1,3), items 1 and 2.
            // Size 6 gives subList(1,4), items 1 to 3. So at most three sources are shown, and
            // index 0 is skipped whenever there are two or more; toList copies the view.
            val subList = dataList.subList(
                Integer.max(0, if (dataList.size <= 1) dataList.size - 1 else 1),
                Integer.min(4, if (dataList.size > 4) 4 else dataList.size)
            ).toList()
            countTv.text = "共找到${subList.size}条线路"
            addTv.text = "添加全部(${subList.size})"
            adapter.setList(subList)
        }
    }

    /**
     * Called after any successful add, whether or not it overwrote; cover is not read here.
     */
    override fun addUserTv(cover: Boolean) {
        TVToast.show(this@SearchWebActivity, "添加成功")
        setResult(RESULT_OK)
        finish()
    }

    override fun getClassName(): String {
        return "站外搜索-直播源"
    }

    companion object {
        private const val EXTRA_ONLINE_CUSTOM = "onlineCustom"
        /**
         * Pairs with initView through EXTRA_ONLINE_CUSTOM, so callers never handle the key
         * themselves.
         */
        fun bindIntent(context: Context, onlineCustomBean: OnlineCustomBean): Intent {
            val intent = Intent(context, SearchWebActivity::class.java)
            intent.putExtra(EXTRA_ONLINE_CUSTOM, onlineCustomBean)
            return intent
        }
    }
}
