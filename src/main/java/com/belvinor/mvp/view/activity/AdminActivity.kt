/*
 * Builds a developer screen on the base activity. initView finds the views, shows package, version
 * code, channel, push client id, Android id and a jar version stored in mmkv, and wires the
 * controls. A switch shows and writes the debug_con flag. Two buttons, each throttled, either
 * parse the adLog text kept in mmkv into the RecyclerView list or delete it along with the list on
 * screen. layoutId and getClassName override members of TMBaseActivity.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.commonlib.utils.AppVersionUtil
import com.commonlib.utils.PreferencesUtil
import com.igexin.sdk.PushManager
import com.jakewharton.rxbinding2.view.RxView
import com.belvinor.R
import com.belvinor.mvp.adapter.AdminAdapter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.SystemUtil
import com.belvinor.weiget.RecycleViewDivider
import com.belvinor.weiget.TvTitleBar

import java.util.concurrent.TimeUnit

class AdminActivity : TMBaseActivity() {

    private var packageTv: TextView? = null
    private var versionTv: TextView? = null
    private var channelTv: TextView? = null
    private var cidTv: TextView? = null
    private var androidIdTv: TextView? = null
    private var getLogTv: TextView? = null
    private var cleanLogTv: TextView? = null
    private var logRecycler: RecyclerView? = null


    private var csjTestTv: TextView? = null
    private var adapter: AdminAdapter? = null

    override fun layoutId(): Int {
        return R.layout.activity_admin
    }

    /**
     * lateinit, so initView must assign it before showDeviceInfo runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jarVersionTv: TextView
    private var debugSwitch: Switch? = null
    override fun initView() {
        val titleBar: TvTitleBar = findViewById(R.id.admin_layout_titleBar)
        titleBar.ivReturn.setOnClickListener { finish() }
        titleBar.tvTitle.text = "开发者页面"

        packageTv = findViewById(R.id.admin_pack)
        versionTv = findViewById(R.id.admin_version)
        channelTv = findViewById(R.id.admin_channel)
        cidTv = findViewById(R.id.admin_cid)
        csjTestTv = findViewById(R.id.csj_test)
        androidIdTv = findViewById(R.id.admin_android_id)
        getLogTv = findViewById(R.id.admin_get_log)
        cleanLogTv = findViewById(R.id.admin_clean_log)
        debugSwitch = findViewById(R.id.admin_debug_switch)
        logRecycler = findViewById(R.id.admin_log_recycler)
        jarVersionTv = findViewById(R.id.admin_jar_version)

        // The list starts empty; rows appear only after the get-log button is pressed.
        adapter = AdminAdapter(mutableListOf())
        logRecycler?.layoutManager = LinearLayoutManager(this)
        logRecycler?.addItemDecoration(
            RecycleViewDivider(
                this,
                LinearLayoutManager.HORIZONTAL,
                1,
                Color.parseColor("#e5e5e5")
            )
        )
        logRecycler?.adapter = adapter
        showDeviceInfo()

        debugSwitch?.let {
            // decodeBool returns false for an absent key, so on first use the switch starts off
            // with the s_false style; comparing with true also treats a null mmkv as off.
            if(mmkv?.decodeBool("debug_con",false) == true) {
                it.isChecked = true
                it.setSwitchTextAppearance(this, R.style.s_true)
            }
            else {
                it.isChecked = false
                it.setSwitchTextAppearance(this, R.style.s_false)
            }
            // The listener is attached only after isChecked is restored above, so that restore
            // does not fire it and rewrite both stores.
            it.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    it.setSwitchTextAppearance(this, R.style.s_true)
                    // The flag is written through both mmkv and PreferencesUtil, so each holds the
                    // same value.
                    mmkv?.encode("debug_con", true)
                    PreferencesUtil.getInstance().putBoolean("debug_con", true)
                } else {
                    it.setSwitchTextAppearance(this, R.style.s_false)
                    mmkv?.encode("debug_con", false)
                    PreferencesUtil.getInstance().putBoolean("debug_con", false)
                }
            }
        }

        getLogTv?.let {
            // throttleFirst passes the first click and drops any further clicks for two seconds,
            // so rapid taps reload the log only once.
            RxView.clicks(it)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    adapter?.setList(loadLogs())
                }
        }
        cleanLogTv?.let {
            // Shares the two-second throttle with the get-log button, each on its own clicks.
            RxView.clicks(it)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // If mmkv is null, nothing is cleared, neither the stored log nor the list on
                    // screen.
                    mmkv?.let {
                        it.removeValueForKey("adLog")
                        // Empties the adapter's list in place and redraws it, so the screen
                        // matches the removed key without reading the store again.
                        adapter?.data?.clear()
                        adapter?.notifyDataSetChanged()
                    }
                }
        }

        csjTestTv?.setOnClickListener {
        }
    }

    /**
     * Each entry is expected to end with ';'. For "a;b;" the last character is dropped, giving
     * "a;b", which splits into ["a","b"]. An absent or empty value, or a null mmkv, gives an empty
     * list.
     */
    private fun loadLogs(): MutableList<String> {
        val logs: MutableList<String> = mutableListOf()
        mmkv?.let {
            val adLog = it.decodeString("adLog", "")
            val split = if (!adLog.isNullOrEmpty()) {
                // A single-character value such as ";" becomes "" here, and splitting that yields
                // one empty entry.
                adLog.substring(0, adLog.length - 1).split(";")
            }
            else listOf()
            logs.addAll(split)
        }
        return logs
    }

    /**
     * Called from initView after every TextView here, including jarVersionTv, has been found.
     */
    private fun showDeviceInfo() {
        packageTv?.text = "包名：$packageName"
        versionTv?.text = "版本号：${AppVersionUtil.getVersionCode(this)}"
        channelTv?.text = "渠道号：${AppVersionUtil.getChannel(this)}"
        cidTv?.text = "cid：${PushManager.getInstance().getClientid(this)}"
        androidIdTv?.text = "aid：${SystemUtil.getAndroidId(this)}"
        val jarVersion = "jar版本号：${mmkv.decodeInt("television_source_rule_jar_molitvp2pplayer.jar", 0)}"
        jarVersionTv.text = jarVersion
    }

    override fun getClassName(): String {
        return "开发者管理页"
    }

    companion object {
        /**
         * Starts this screen with a plain explicit intent that carries no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AdminActivity::class.java))
        }
    }
}
