package com.belvinor.mvp.view.pop

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.commonlib.utils.PreferencesUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.eventbus.ProvinceUpdate
import com.belvinor.mvp.adapter.PopProvinceAdapter
import com.belvinor.mvp.bean.TwoLevelBean
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.PlaceListContract
import com.belvinor.mvp.presenter.PlaceListPresenter
import com.belvinor.utils.DensityUtil
import com.belvinor.utils.ReadData
import com.zhihu.matisse.internal.ui.widget.MediaGridInset
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

class ProvincePop(
    private val activity: FragmentActivity,
    private val columnId: Int,
    private val fileCode: String,
    private val callback: () -> Unit
) : BasePopupWindow(activity), PlaceListContract.View {
    private lateinit var provinceRecycler: RecyclerView
    private var presenter: PlaceListContract.Presenter? = null
    private lateinit var adapter: PopProvinceAdapter
    private lateinit var copyRightPop: BasePopupWindow
    private val mmkv: MMKV = MMKV.defaultMMKV()

    init {
        setContentView(R.layout.pop_player_province)
        initView()
        setupViews()
    }
    /**
     * Every dismissal goes through this override, including those from the back button and item
     * clicks.
     */
    override fun dismiss() {
        super.dismiss()
        callback()
    }

    /**
     * Kotlin initializes properties in the order they are written, so this is assigned after the
     * init block has run. That works only because handler and the runnable are used solely in
     * click listeners and onDestroy, which run later.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    private val dismissCopyRightRunnable = Runnable { hideCopyRightPop() }


    fun initView() {
        provinceRecycler = findViewById(R.id.province_recycler)
        findViewById<ImageView>(R.id.province_back).setOnClickListener {
            dismiss()
            callback()
        }
        presenter = PlaceListPresenter(activity, this)
    }

    private fun setupViews() {
        activity?.apply {
            val gridLayoutManager = GridLayoutManager(this, 2)
            provinceRecycler.layoutManager = gridLayoutManager
            // The first argument to MediaGridInset, 2, matches the grid's span count of 2, and the
            // 8 dp spacing is converted to pixels first.
            provinceRecycler.addItemDecoration(
                MediaGridInset(
                    2,
                    DensityUtil.dp2px(this, 8f),
                    false
                )
            )
            // Starts out empty and is filled by levelList. It must be assigned before
            // getLevelList, because levelList uses it.
            adapter = PopProvinceAdapter(null)
            provinceRecycler.adapter = adapter

            presenter?.getLevelList(columnId, fileCode)
            copyRightPop = PlayerCopyRightPop(this)

            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.getItem(position)
                item?.also {
                    // Provinces without copyright only show a notice for a few seconds
                    if (it.copyrightStatus == 1) {
                        // Removing the pending runnable first restarts the 3000 ms timer, so
                        // repeated taps keep the notice visible for 3 seconds after the last tap.
                        handler?.removeCallbacks(dismissCopyRightRunnable)
                        copyRightPop.setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL).showPopupWindow()
                        handler?.postDelayed(dismissCopyRightRunnable, 3000)
                        return@setOnItemClickListener
                    }
                    val curProvince = PreferencesUtil.getInstance()
                        .getString("bd_local_province", "北京")
                    // Compares against the stored name, which falls back to a default. Choosing
                    // the current province again therefore posts no event.
                    if (curProvince != it.name) {
                        PreferencesUtil.getInstance().putString("bd_local_province", it.name)
                        EventBus.getDefault().post(ProvinceUpdate(it.name))
                    }
                    dismiss()
                    callback()
                }
            }
        }

    }

    /**
     * item is used as the cache key suffix. A null levelBeans means the presenter supplied no
     * list, which triggers the fallbacks below.
     */
    override fun levelList(item: String?, levelBeans: ArrayList<TwoLevelBean>?) {
        var curLevelBeans: ArrayList<TwoLevelBean>? = null
        if (levelBeans != null) {
            val levelList = TwoLevelListBean(levelBeans)
            curLevelBeans = levelList.twoLevelBeans
            mmkv.encode(Const.LIVE_TWO_LEVEL_DATA + item, levelList)
        } else {
            val levelsList: TwoLevelListBean? = mmkv.decodeParcelable(
                Const.LIVE_TWO_LEVEL_DATA + item,
                TwoLevelListBean::class.java
            )
            if (levelsList != null) {
                curLevelBeans = levelsList.twoLevelBeans
                mmkv.encode(Const.LIVE_TWO_LEVEL_DATA + item, levelsList)
            } else {
                try {
                    // Fall back to the bundled province list
                    if ("list_3" == item) {
                        val provincesStr = ReadData.read("area_classify_list.json", activity, "utf-8")
                        curLevelBeans = Gson().fromJson(provincesStr, object : TypeToken<ArrayList<TwoLevelBean>>() {}.type)
                        if (curLevelBeans != null) {
                            mmkv.encode(
                                Const.LIVE_TWO_LEVEL_DATA + item,
                                TwoLevelListBean(curLevelBeans)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // If reading or parsing the asset fails, the method returns and the adapter
                    // keeps its current contents.
                    return
                }
            }
        }
        curLevelBeans?.also {
            // An empty list never replaces data that is already shown.
            if (it.isNotEmpty()) {
                adapter.setNewInstance(it)
            }
        }

    }

    private fun hideCopyRightPop() {
        if (copyRightPop.isShowing) {
            copyRightPop.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending auto-dismiss and drops the handler, so later handler?. calls do
        // nothing.
        handler?.removeCallbacks(dismissCopyRightRunnable)
        handler = null
    }
}
