/*
 * Shows a list of television entries loaded by the presenter, lets the user pick one into a bottom
 * sheet, and from that sheet opens a web search screen for it. initView binds the views, hides the
 * sheet and asks the presenter for the list, which arrives through televisionList into the
 * adapter; initData then wires the click listeners. A successful result from the web screen is
 * kept in hasAdded and reported as this activity's own result when the user leaves through the
 * title bar's return icon or the back button.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belvinor.R
import com.belvinor.mvp.adapter.SearchTvAdapter
import com.belvinor.mvp.bean.OnlineCustomBean
import com.belvinor.mvp.contract.SearchTvContract
import com.belvinor.mvp.presenter.SearchTvPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.weiget.RecycleViewDivider
import com.belvinor.weiget.TvTitleBar
import java.util.ArrayList

class SearchTvActivity : TMBaseActivity(), SearchTvContract.View {

    companion object {
        fun bindIntent(context: Context): Intent {
            return Intent(context, SearchTvActivity::class.java);
        }
    }


    override fun layoutId() = R.layout.activity_search_tv

    /**
     * Created on first use, which is the getTelevisionList call in initView.
     */
    private val presenter by lazy { SearchTvPresenter(this, this) }

    /**
     * Set by an item tap and read by the search button; while it is null the button does nothing.
     */
    private var selectedCustom: OnlineCustomBean? = null

    // Set once the web search screen reports a successful add
    private var hasAdded = false

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the result API requires. Any RESULT_OK sets hasAdded, and nothing resets it during this
     * screen.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                hasAdded = true
            }
        }
    private lateinit var recycler: RecyclerView
    private lateinit var mSheet: BottomSheetBehavior<LinearLayout>
    private lateinit var nameTv: TextView
    private lateinit var closeIv: ImageView
    private lateinit var baiduBtn: Button
    private lateinit var bottomSheetLl: LinearLayout
    private val mAdapter: SearchTvAdapter by lazy { SearchTvAdapter() }

    override fun initView() {
        val titleBar = findViewById<TvTitleBar>(R.id.custom_search_title)
        titleBar.setTvTitleText("站外搜索")
        titleBar.ivReturn.setOnClickListener {
            setResult()
            finish()
        }
        recycler = findViewById(R.id.recyclerview)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(
            RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1,
                Color.parseColor("#1A000000")
            )
        )
        recycler.adapter = mAdapter
        bottomSheetLl = findViewById(R.id.bottom_sheet)
        nameTv = findViewById(R.id.custom_search_channel_name)
        closeIv = findViewById(R.id.custom_search_close)
        baiduBtn = findViewById(R.id.custom_search_baidu)

        mSheet = BottomSheetBehavior.from(bottomSheetLl)

        // Starts hidden so the sheet shows only after an item is tapped.
        mSheet.state = BottomSheetBehavior.STATE_HIDDEN
        presenter.getTelevisionList()
        initData()
    }

    fun initData() {
        closeIv.setOnClickListener {
            mSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
        baiduBtn.setOnClickListener {
            // apply skips the launch when nothing is selected, so the !! below is reached only
            // with a non-null selection.
            selectedCustom?.apply {
                launcher.launch(
                    SearchWebActivity.bindIntent(
                        this@SearchTvActivity,
                        selectedCustom!!
                    )
                )
                mSheet.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = this@SearchTvActivity.mAdapter.getItem(position)
            selectedCustom = item
            // Prefers the trimmed name; when the item or its name is null it falls back to
            // televisionName, read from the same object because selectedCustom was just set to
            // item.
            nameTv.text = (item?.name?.trim() ?: selectedCustom?.televisionName)
            mSheet.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun setResult() {
        // RESULT_OK if any add succeeded during this visit, otherwise RESULT_CANCELED, for example
        // when the user backs out without adding.
        setResult(if (hasAdded) RESULT_OK else RESULT_CANCELED)
    }

    override fun getClassName() = "站外搜索"

    override fun onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives it.
        setResult()
        super.onBackPressed()
    }

    override fun onDestroy() {
        launcher.unregister()
        super.onDestroy()
    }

    override fun televisionList(dataList: ArrayList<OnlineCustomBean>?) {
        run {
            // A null or empty list leaves the adapter's current contents as they are.
            if (dataList.isNullOrEmpty().not()) {
                mAdapter.setList(dataList)
            }
        }
    }
}
