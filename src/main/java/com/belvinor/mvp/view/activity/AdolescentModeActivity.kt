/*
 * Shows the adolescent-mode state and one button whose text and action depend on the ModeType
 * passed in the launching Intent. startActivity stores the type as a Serializable extra. initView
 * binds the views and then calls initData, which reads the type back, sets the texts and the tip's
 * visibility, and attaches the button listener. The button sends a TD report and opens
 * AdolescentModePassword with CREATE for OPEN, or with CLOSE for CLOSE and VERIFY_BY_ENTER. For
 * VERIFY_BY_ENTER, leaving the screen plays an exit animation and then closes every activity
 * AppManager tracks, not just this one.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvinor.R
import com.belvinor.dataReport.TD
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.AppManager
import com.belvinor.utils.MyAnimation
import com.belvinor.weiget.TvTitleBar
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class AdolescentModeActivity : TMBaseActivity() {

    companion object {
        const val PARAM_MODE_TYPE = "modeType"

        /**
         * 青少年模式入口
         * @param context 上下文
         * @param modeType 模式类型
         */
        fun startActivity(context: Context, modeType: ModeType) {
            val starter = Intent(context, AdolescentModeActivity::class.java)
            starter.putExtra(PARAM_MODE_TYPE, modeType)
            context.startActivity(starter)
        }
    }

    private lateinit var root: ConstraintLayout
    private lateinit var stateTv: TextView
    private lateinit var operateTv: TextView
    private lateinit var tipTv: TextView
    /**
     * OPEN is only the default until initData reads the extra. If the extra is missing it stays
     * OPEN, but no texts or listener are set.
     */
    private var modeType = ModeType.OPEN

    override fun layoutId(): Int {
        return R.layout.activity_adolescent
    }

    override fun initView() {
        val titleBar = findViewById<TvTitleBar>(R.id.title_bar)
        titleBar.setTvTitleText("青少年模式")
        titleBar.ivReturn.setOnClickListener { onReturnClick(it) }
        root = findViewById(R.id.root)
        stateTv = findViewById(R.id.state)
        operateTv = findViewById(R.id.operate)
        tipTv = findViewById(R.id.open_tip)

        // Must come after the findViewById calls, because initData writes to the lateinit views
        // and would throw if they were still unassigned.
        initData()
    }

    private fun onReturnClick(view: View) {
        if (modeType == ModeType.VERIFY_BY_ENTER) {
            root.startAnimation(MyAnimation().offanim)
            // The 500 ms delay gives the exit animation time to play before finishAllActivity. The
            // callback is moved to the main thread because Flowable.timer emits on RxJava's
            // computation scheduler.
            Flowable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                AppManager.getAppManager().finishAllActivity()
            }
        } else {
            finish()
        }
    }

    /**
     * 初始化数据
     */
    fun initData() {
        val intent = intent
        intent?.let {
            // Because let is inline, this return leaves initData entirely when the extra is
            // absent, so operateTv never gets its click listener.
            modeType = it.getSerializableExtra(PARAM_MODE_TYPE) as ModeType? ?: return

            when (modeType) {
                ModeType.OPEN -> {
                    stateTv.text = "青少年模式未开启"
                    operateTv.text = "开启青少年模式"
                    tipTv.visibility = View.GONE
                }
                else -> {
                    stateTv.text = "青少年模式已开启"
                    operateTv.text = "关闭青少年模式"
                    tipTv.visibility = View.VISIBLE
                }
            }
            operateTv.setOnClickListener { onOperateClick(it) }
        }
    }

    private fun onOperateClick(view: View) {
        when (modeType) {
            ModeType.OPEN -> {
                TD.report(this, "青少年模式", "开启_按钮被点击", "首页")
                AdolescentModePassword.startActivity(this, PageType.CREATE)
            }
            ModeType.CLOSE -> {
                TD.report(this, "青少年模式", "关闭_按钮被点击", "首页")
                AdolescentModePassword.startActivity(this, PageType.CLOSE)
            }
            // Sends the same report and opens the same CLOSE password page as the CLOSE branch.
            ModeType.VERIFY_BY_ENTER -> {
                TD.report(this, "青少年模式", "关闭_按钮被点击", "首页")
                AdolescentModePassword.startActivity(this, PageType.CLOSE)
            }
            else -> {
            }
        }
    }

    /**
     * Behaves like onReturnClick, so the system back key and the title-bar arrow leave this screen
     * the same way.
     */
    override fun onBackPressed() {
        // 回退
        if (modeType == ModeType.VERIFY_BY_ENTER) {
            root.startAnimation(MyAnimation().offanim)
            Flowable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                AppManager.getAppManager().finishAllActivity()
            }
        } else {
            finish()
        }
    }

    override fun getClassName(): String {
        return "青少年模式"
    }
}
