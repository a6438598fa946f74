package com.belvinor.mvp.presenter

import android.content.Context
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.bean.DataObject
import com.belvinor.mvp.bean.LoginBean
import com.belvinor.mvp.bean.ThirdPartyConfig
import com.belvinor.mvp.contract.OtherLoginContract
import com.commonlib.utils.PreferencesUtil

/**
 * A config that can't be had ends the sign-in as a failed one; a sign-in granted keeps its way in
 * "login_status", which the login screen offers again.
 */
class OtherLoginPresenter(private val context: Context, private val view: OtherLoginContract.View) :
    OtherLoginContract.Presenter {

    override fun getQQConfig() = config("qq") { view.QQConfig(it) }

    override fun getWxConfig() = config("wx") { view.WxConfig(it) }

    private fun config(type: String, use: (ThirdPartyConfig) -> Unit) =
        send(context, UserApiModule.getInstance()::thirdPartyConfig, "type" to type) {
            it?.data?.let(use) ?: view.loginView(null)
        }

    override fun loginByWx(code: String?, state: String?, lang: String?, country: String?) = send(
        context, UserApiModule.getInstance()::loginByWx,
        "code" to code, "state" to state, "lang" to lang, "country" to country
    ) { signedIn(it, "login_wx") }

    override fun loginByQQ(
        openId: String?, unionId: String?, token: String?, expiresDate: String?, nickName: String?,
        avatarUrl: String?, sex: String?
    ) = send(
        context, UserApiModule.getInstance()::loginByQQ, "openId" to openId, "unionId" to unionId,
        "accessToken" to token, "expiresDate" to expiresDate, "nickName" to nickName, "avatar" to avatarUrl,
        "sex" to sex
    ) { signedIn(it, "login_qq") }

    private fun signedIn(answer: DataObject<LoginBean>?, way: String) {
        val bean = answer?.data?.takeIf { answer.status == 1 }
        if (bean != null) {
            PreferencesUtil.getInstance().putString("login_status", way)
        }
        view.loginView(bean)
    }
}
