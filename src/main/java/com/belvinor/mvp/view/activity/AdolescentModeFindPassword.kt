/*
 * Shows a password-recovery help page with the device's Android ID, a support email address and a
 * contact line whose click calls Const.jumpWeChat with the serviceCenter key. initView binds the
 * views, fills them and attaches every listener in one pass. Each of the two copy buttons puts
 * plain text on the clipboard (the email, or the Android ID) and then shows a toast.
 */
package com.belvinor.mvp.view.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.commonlib.utils.TVToast
import com.belvinor.R
import com.belvinor.constant.Const
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.SystemUtil
import com.belvinor.weiget.TvTitleBar

class AdolescentModeFindPassword : TMBaseActivity() {
    companion object {

        fun startActivity(context: Context) {
            val starter = Intent(context, AdolescentModeFindPassword::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Lazy, so the system service is looked up only on the first copy and reused after that.
     */
    private val clipboardManager by lazy {
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    override fun layoutId(): Int {
        return R.layout.activity_adolescent_find_password
    }

    override fun initView() {
        val titleBar = findViewById<TvTitleBar>(R.id.title_bar)
        titleBar.setTvTitleText("\u627e\u56de\u5bc6\u7801")
        titleBar.ivReturn.setOnClickListener { onReturnClick(it) }

        deviceTv = findViewById(R.id.device)
        kfTv = findViewById(R.id.kf)
        emailTv = findViewById(R.id.email)
        emailCopyTv = findViewById(R.id.email_copy)
        deviceCopyTv = findViewById(R.id.device_copy)

        val spannableString = SpannableString("\u5982\u6709\u7591\u95ee\u53ef\u54a8\u8be2\uff1a\u5728\u7ebf\u5ba2\u670d")
        // Colors characters 8 through 11, which are the last four of the 12-character string.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the color.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_027DB4)), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        kfTv.text = spannableString

        emailTv.text = "service@mail.example"
        deviceTv.text = SystemUtil.getAndroidId(this)

        kfTv.setOnClickListener { onServiceClick(it) }
        // This literal must match the address set on emailTv above, or the copied text would
        // differ from what is shown.
        emailCopyTv.setOnClickListener { copyEmail("service@mail.example", it) }
        deviceCopyTv.setOnClickListener { copyDeviceId(it) }
    }

    /**
     * These are declared after initView but assigned inside it. Reading any of them before
     * initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceTv: TextView
    private lateinit var kfTv: TextView
    private lateinit var emailTv: TextView
    private lateinit var emailCopyTv: TextView
    private lateinit var deviceCopyTv: TextView

    private fun onReturnClick(view: View) {
        finish()
    }

    private fun onServiceClick(view: View) {
        Const.jumpWeChat(this, "serviceCenter")
    }

    private fun copyEmail(email: String, view: View) {
        // ClipData accepts a null label; only the text is needed here.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, email))
        TVToast.show(this, "复制成功")
    }

    private fun copyDeviceId(view: View) {
        // Reads the Android ID again instead of taking deviceTv's text, so the copied value does
        // not depend on the displayed one.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, SystemUtil.getAndroidId(this)))
        TVToast.show(this, "复制成功")
    }

    override fun getClassName(): String {
        return "青少年模式找回密码"
    }
}
