package com.belvinor.mvp.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.Window
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.belvinor.R
import com.belvinor.dataReport.TD
import com.belvinor.mvp.bean.NewUpdateBean
import com.belvinor.receiver.DownApkReceiver
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast

/**
 * Offers a newer version. "立即更新" hands the APK to DownApkReceiver. A forced update
 * (forceUpdateState 1) can only be left by quitting (onClose); any other is put off with "以后再说"
 * (onDialogDismiss), and one that may be ignored (2) is not offered again.
 * [auto]: shown by the start's own check.
 */
class UpdateDialog(
    private val activity: Activity, auto: Boolean, private val bean: NewUpdateBean,
    private val className: String, private val download: Download
) : Dialog(activity) {

    interface Download {
        fun onClose()

        fun onDialogDismiss()
    }

    private val forced = bean.forceUpdateState == 1

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common_hint)
        findViewById<TextView>(R.id.hint_title).text = "发现新版本 ${bean.versionName}"
        findViewById<TextView>(R.id.hint_content).text = bean.content
        findViewById<TextView>(R.id.hint_left).apply {
            text = if (forced) "退出" else "以后再说"
            setOnClickListener { later() }
        }
        findViewById<TextView>(R.id.hint_right).apply {
            text = "立即更新"
            setOnClickListener { update() }
        }
    }

    private fun later() {
        dismiss()
        if (forced) {
            download.onClose()
        } else {
            if (bean.forceUpdateState == 2) {
                PreferencesUtil.getInstance().putInt("update_ignore", bean.versionNo)
            }
            download.onDialogDismiss()
        }
    }

    private fun update() {
        TD.report(activity, "按钮点击", "立即更新_按钮被点击", className)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent(activity.packageName + DownApkReceiver.ACTION)
                .putExtra("url", bean.url).putExtra("name", "update_${bean.versionNo}.apk")
        )
        TVToast.show(activity, "正在下载,请稍后...")
        if (!forced) {
            dismiss()
            download.onDialogDismiss()
        }
    }
}
