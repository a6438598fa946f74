/*
 * Drives CodeLoginPresenter as its view. The get-code button asks for a text-message code, the
 * login button sends number and code, and the presenter answers through codeSent, loginView or
 * refused. Both buttons run phone() first, which toasts and returns null on a bad number. A
 * successful login is cached, three EventBus events are posted and the screen closes.
 */
package com.belvinor.mvp.view.activity

import android.view.View
import android.widget.EditText
import com.belvinor.R
import com.belvinor.eventbus.GetAdvStateEvent
import com.belvinor.eventbus.LoginOver
import com.belvinor.eventbus.RecommendEvent
import com.belvinor.mvp.bean.LoginBean
import com.belvinor.mvp.contract.CodeLoginContract
import com.belvinor.mvp.presenter.CodeLoginPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.UserCacheUtils
import com.belvinor.weiget.TvTitleBar
import com.commonlib.utils.TVToast
import org.greenrobot.eventbus.EventBus

/**
 * Signing in with a phone number and a text-message code. A number that is not 11 digits, or an
 * empty code, is not sent.
 */
class CodeLoginActivity : TMBaseActivity(), CodeLoginContract.View {
    private lateinit var presenter: CodeLoginContract.Presenter
    private lateinit var phoneText: EditText
    private lateinit var codeText: EditText

    override fun layoutId() = R.layout.activity_code_login

    override fun initView() {
        val titleBar = findViewById<TvTitleBar>(R.id.code_login_title)
        titleBar.setTvTitleText("手机号登录")
        titleBar.ivReturn.setOnClickListener { finish() }
        presenter = CodeLoginPresenter(this, this)
        phoneText = findViewById(R.id.code_login_phone)
        codeText = findViewById(R.id.code_login_code)
        // On a bad number phone() has already shown its toast, so no code is asked for.
        findViewById<View>(R.id.code_login_get_code).setOnClickListener { phone()?.let(presenter::getCode) }
        findViewById<View>(R.id.code_login_login).setOnClickListener {
            // The number is checked before the code, so with both wrong only the number toast
            // shows.
            val phone = phone() ?: return@setOnClickListener
            val code = codeText.text.toString().trim()
            if (code.isEmpty()) {
                TVToast.show(this, "请输入验证码")
            } else {
                presenter.loginByCode(phone, code)
            }
        }
    }

    /** The number typed; null, after a toast, when it is not 11 digits. */
    private fun phone(): String? {
        val phone = phoneText.text.toString().trim()
        // matches needs the whole trimmed text to be 11 digits: "12345678901" passes, "1234
        // 5678901" fails on the space, and a 12-digit number fails too.
        if (phone.matches(Regex("\\d{11}"))) {
            return phone
        }
        TVToast.show(this, "请输入11位手机号")
        return null
    }

    override fun codeSent() = TVToast.show(this, "验证码已发送")

    override fun loginView(loginBean: LoginBean) {
        // The login is cached before the events are posted, so a subscriber that reads
        // UserCacheUtils when it gets them sees the new login.
        UserCacheUtils.getInstance().putLoginBean(loginBean)
        EventBus.getDefault().post(LoginOver())
        EventBus.getDefault().post(RecommendEvent())
        EventBus.getDefault().post(GetAdvStateEvent())
        finish()
    }

    /**
     * A null message falls back to the app's login-failed string.
     */
    override fun refused(msg: String?) = TVToast.show(this, msg ?: getString(R.string.loginfail))

    override fun getClassName() = "手机号登录页面"
}
