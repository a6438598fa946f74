/*
 * Builds the page at runtime as one text row for each entry, in the order that entries() gives.
 * Each tap first reports the entry's name, then runs that entry's lambda with the host activity.
 * Adding, removing or reordering an entry changes the page with no layout edit.
 */
package com.belvinor.mvp.view.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvinor.R
import com.belvinor.dataReport.TD
import com.belvinor.mvp.view.activity.AdolescentModeActivity
import com.belvinor.mvp.view.activity.GameLiveActivity
import com.belvinor.mvp.view.activity.ModeType
import com.belvinor.mvp.view.activity.MoreFeedbackActivity
import com.belvinor.mvp.view.activity.PrivacySettingsActivity
import com.belvinor.mvp.view.activity.ReservationActivity
import com.belvinor.mvp.view.activity.SearchTvActivity
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.utils.ActivityUtil
import com.commonlib.utils.PreferencesUtil

/** The "更多" tab (not shown in youth mode): the way to the screens that no other page leads to. */
class MoreFragment : BaseFragment() {

    override fun layoutId(): Int = R.layout.fragment_more

    override fun initView(view: View) {
        val list = view.findViewById<LinearLayout>(R.id.more_list)
        entries().forEach { (name, open) ->
            list.addView(TextView(context).apply {
                text = name
                textSize = 16f
                setTextColor(ContextCompat.getColor(context, R.color.home_text))
                // These are raw pixel values, not dp, so the spacing changes with screen density.
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    // The reported label is the entry's name followed by "_被点击".
                    TD.report(requireContext(), "更多", "${name}_被点击", className)
                    // The activity is fetched at tap time, not when the row is built.
                    open(requireActivity())
                }
            })
        }
    }

    private fun entries(): List<Pair<String, (Activity) -> Unit>> = listOf(
        "登录" to { a -> ActivityUtil.StartActivity(a, PreferencesUtil.getInstance().getString("login_status")) },
        "添加频道" to { a -> a.startActivity(Intent(a, SearchTvActivity::class.java)) },
        "游戏直播" to { a -> a.startActivity(Intent(a, GameLiveActivity::class.java)) },
        "我的预约" to { a -> a.startActivity(Intent(a, ReservationActivity::class.java)) },
        "青少年模式" to { a -> AdolescentModeActivity.startActivity(a, ModeType.OPEN) },
        "意见反馈" to { a -> a.startActivity(Intent(a, MoreFeedbackActivity::class.java)) },
        "隐私设置" to { a -> PrivacySettingsActivity.startActivity(a) },
    )

    /**
     * The name under which taps on this page are reported.
     */
    override fun getClassName(): String = "更多"
}
