package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.commonlib.utils.PreferencesUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.eventbus.ProvinceUpdate
import com.belvinor.mvp.adapter.ProvinceAdapter
import com.belvinor.mvp.bean.TwoLevelBean
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.PlaceListContract
import com.belvinor.mvp.presenter.PlaceListPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.pop.CopyRightPop
import com.belvinor.utils.DensityUtil
import com.belvinor.utils.ReadData
import com.belvinor.weiget.TvTitleBar
import com.zhihu.matisse.internal.ui.widget.MediaGridInset
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

/**
 * 选择省份
 */
class ProvinceActivity : TMBaseActivity(), PlaceListContract.View {

    private var currentTextView: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: ProvinceAdapter? = null
    /**
     * Read from the intent in initView and passed to the presenter; defaults to 0 when the extra
     * is missing.
     */
    private var columnId = 0

    private var popupWindow: BasePopupWindow? = null
    private var handler: Handler? = null
    private val presenter: PlaceListContract.Presenter =
        PlaceListPresenter(this@ProvinceActivity, this)
    private var fileCode: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_province
    }

    /**
     * Posted with a delay after the popup opens, so it closes without user action; the isShowing
     * check makes it harmless if the user already dismissed it.
     */
    private val dismissPopupTask = Runnable {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    override fun initView() {
        val titleBar = findViewById<TvTitleBar>(R.id.province_titleBar)
        titleBar.setTvTitleText("选择位置")
        titleBar.ivReturn?.setOnClickListener {
            finish()
        }
        currentTextView = findViewById(R.id.province_current)
        recyclerView = findViewById(R.id.province_recyclerview)
        //columnId
        columnId = intent?.getIntExtra(columnIdKey, 0) ?: 0
        fileCode = intent?.getStringExtra(fileCodeKey) ?: ""
        handler = Handler(Looper.getMainLooper())
        // initData must run before the listener below, because it creates the adapter; called
        // earlier, adapter would still be null and the safe call would skip attaching the
        // listener.
        initData()
        popupWindow = CopyRightPop(this)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position) ?: return@setOnItemClickListener
            if (item.copyrightStatus == 1) {
                // Removing the pending task first restarts the three-second timer, so repeated
                // taps keep the popup open for a full three seconds after the last one.
                handler?.removeCallbacks(dismissPopupTask)
                popupWindow?.showPopupWindow()
                handler?.postDelayed(dismissPopupTask, 3000)
            } else {
                // The event is posted only when the stored province differs (default "北京"), so
                // choosing the current one again just closes the screen.
                if (PreferencesUtil.getInstance()
                        .getString("bd_local_province", "北京") != item.name
                ) {
                    PreferencesUtil.getInstance().putString("bd_local_province", item.name)
                    //同步 - 省份发生切换
                    EventBus.getDefault().post(ProvinceUpdate(item.name))
                }
                finish()
            }
        }
    }

    fun initData() {
        val currentName = PreferencesUtil.getInstance()
            .getString("bd_local_province", "北京")
        currentTextView?.text = currentName
        val layoutManager = GridLayoutManager(this, 3)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(
            MediaGridInset(
                3, DensityUtil.dp2px(this, 8f),
                false
            )
        )
        adapter = ProvinceAdapter(null)
        recyclerView?.adapter = adapter
        presenter.getLevelList(columnId, fileCode)
    }

    /**
     * Fills the grid from three sources in order: levelBeans when non-null, else the MMKV entry
     * keyed by LIVE_TWO_LEVEL_DATA plus item, else, only when item is "list_3", the bundled
     * area_classify_list.json. Any non-null result is written back to MMKV, so a later null
     * response still has data. A null or empty result leaves the adapter unchanged.
     */
    override fun levelList(item: String?, levelBeans: ArrayList<TwoLevelBean?>?) {
        var listData: ArrayList<TwoLevelBean>? = null
        if (levelBeans != null) {
            // The list is declared with nullable elements; the cast lets it be wrapped as non-null
            // beans without copying.
            @Suppress("UNCHECKED_CAST")
            val twoLevelListBean = TwoLevelListBean(levelBeans as ArrayList<TwoLevelBean>)
            listData = twoLevelListBean.getTwoLevelBeans()
            mmkv.encode(Const.LIVE_TWO_LEVEL_DATA + item, twoLevelListBean)
        } else {
            val twoLevelListBean =
                mmkv.decodeParcelable(Const.LIVE_TWO_LEVEL_DATA + item, TwoLevelListBean::class.java)
            if (twoLevelListBean != null) {
                listData = twoLevelListBean.getTwoLevelBeans()
                mmkv.encode(Const.LIVE_TWO_LEVEL_DATA + item, twoLevelListBean)
            } else {
                //读取本地二级列表
                try {
                    if ("list_3" == item) {
                        val listString = ReadData.read("area_classify_list.json", this, "utf-8")
                        listData = Gson().fromJson(
                            listString,
                            object : TypeToken<ArrayList<TwoLevelBean>>() {}.type
                        )
                        if (listData != null) {
                            mmkv.encode(
                                Const.LIVE_TWO_LEVEL_DATA + item,
                                TwoLevelListBean(listData)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // A read or parse failure leaves the grid as it was.
                    return
                }
            }
        }
        if (listData != null && listData.isNotEmpty()) {
            adapter?.setNewInstance(listData)
        }
    }

    override fun onDestroy() {
        // Removing the pending dismiss stops it from running after the activity is destroyed.
        handler?.removeCallbacks(dismissPopupTask)
        handler = null
        super.onDestroy()
    }

    override fun getClassName(): String {
        return "普通模式选择省份"
    }

    companion object {
        /**
         * These keys must match the ones read in initView; startActivity is the way to pass both
         * extras.
         */
        private const val columnIdKey = "columnId"
        private const val fileCodeKey = "fileCode"
        fun startActivity(context: Context, columnId: Int, fileCode: String) {
            val intent = Intent(context, ProvinceActivity::class.java)
            intent.putExtra(columnIdKey, columnId)
            intent.putExtra(fileCodeKey, fileCode)
            context.startActivity(intent)
        }
    }
}
