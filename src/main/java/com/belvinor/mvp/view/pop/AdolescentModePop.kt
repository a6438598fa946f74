/*
 * Popup that asks about adolescent mode and offers three actions. Tapping the checkbox row flips
 * the box and saves ADOLESCENT_MODE_NOT_TIP straight away. The open button starts
 * AdolescentModeActivity in CLOSE mode if the mode is already on, otherwise in OPEN mode, and it
 * does not dismiss the popup. Cancel dismisses it. Every tap is reported through TD.report, with
 * className passed as the last argument.
 */
package com.belvinor.mvp.view.pop

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.commonlib.utils.PreferencesUtil
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.dataReport.TD
import com.belvinor.mvp.view.activity.AdolescentModeActivity
import com.belvinor.mvp.view.activity.ModeType
import razerdp.basepopup.BasePopupWindow

class AdolescentModePop(val hostContext: Context, val className: String) :
    BasePopupWindow(
        hostContext
    ) {
    private lateinit var checkBoxLayout: LinearLayout
    private lateinit var checkBox: CheckBox
    private lateinit var open: TextView
    private lateinit var cancel: TextView
    init {
        setContentView(R.layout.pop_adolescent_mode)
        checkBoxLayout = findViewById(R.id.check_box_layout)
        checkBox = findViewById(R.id.check_box)
        open = findViewById(R.id.open)
        cancel = findViewById(R.id.cancel)


        checkBoxLayout.setOnClickListener {
            // The whole row toggles the box, so the value saved is whatever the box shows after
            // the flip.
            checkBox.isChecked = !checkBox.isChecked
            PreferencesUtil.getInstance().putBoolean(Const.ADOLESCENT_MODE_NOT_TIP, checkBox.isChecked)
            TD.report(hostContext,"青少年模式弹窗", "以后不再提示_按钮被点击", className)
        }
        open.setOnClickListener {
            if (PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false)) {
                AdolescentModeActivity.startActivity(hostContext, ModeType.CLOSE)
            } else {
                AdolescentModeActivity.startActivity(hostContext, ModeType.OPEN)
            }
            TD.report(hostContext,"青少年模式弹窗", "开启_按钮被点击", className)
        }
        cancel.setOnClickListener {
            TD.report(hostContext,"青少年模式弹窗", "我知道了_按钮被点击", className)
            dismiss()
        }
        // Must run after the findViewById calls, because checkBox is lateinit. It sets the box
        // from the stored flag.
        initData()
    }

    fun initData() {
        val notTip: Boolean = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE_NOT_TIP, false)
        checkBox.isChecked = notTip
    }
}
