/*
 * Runs QQ and WeChat sign-in through Requests: the provider config is fetched first and handed to
 * the view, then the provider's answer is sent to the server. Both sign-in ways share signedIn,
 * which saves the way used and reports the bean.
 */
package com.belvinor.mvp.presenter

import android.content.Context
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.bean.DataObject
import com.belvinor.mvp.bean.LoginBean
import com.belvinor.mvp.bean.ThirdPartyConfig
import com.belvinor.mvp.contract.OtherLoginContract
import com.belvinor.mvp.presenter.Requests.data
import com.belvinor.mvp.presenter.Requests.params
import com.belvinor.mvp.presenter.Requests.send
import com.commonlib.utils.PreferencesUtil

/**
 * A config that can't be had ends the sign-in as a failed one; a sign-in granted keeps its way in
 * "login_status", which the login screen offers again.
 */
class OtherLoginPresenter(private val context: Context, private val view: OtherLoginContract.View) :
    OtherLoginContract.Presenter {

    /**
     * The QQ config goes to the view, which starts the QQ request with it.
     */
    override fun getQQConfig() = config("qq") { view.QQConfig(it) }

    override fun getWxConfig() = config("wx") { view.WxConfig(it) }

    /**
     * Shared by both providers; the type key picks which config the server returns.
     */
    private fun config(type: String, use: (ThirdPartyConfig) -> Unit) =
        send(UserApiModule.getInstance().thirdPartyConfig(params(context, "type", type))) {
            // A missing answer or missing config calls loginView(null), so the view treats the
            // attempt as a failed sign-in.
            it?.data?.let(use) ?: view.loginView(null)
        }

    override fun loginByWx(code: String?, state: String?, lang: String?, country: String?) = send(
        UserApiModule.getInstance().loginByWx(
            params(context, "code", code, "state", state, "lang", lang, "country", country)
        )
    ) { signedIn(it, "login_wx") }

    /**
     * The token is sent under "accessToken" and avatarUrl under "avatar"; any null value is left
     * out by params.
     */
    override fun loginByQQ(
        openId: String?, unionId: String?, token: String?, expiresDate: String?, nickName: String?,
        avatarUrl: String?, sex: String?
    ) = send(
        UserApiModule.getInstance().loginByQQ(
            params(
                context, "openId", openId, "unionId", unionId, "accessToken", token, "expiresDate", expiresDate,
                "nickName", nickName, "avatar", avatarUrl, "sex", sex
            )
        )
    ) { signedIn(it, "login_qq") }

    /**
     * Turns the server's answer into a bean and reports it to the view.
     */
    private fun signedIn(answer: DataObject<LoginBean>?, way: String) {
        val bean = data(answer)
        // The way is saved only for a granted sign-in; a failure leaves the earlier way in place.
        if (bean != null) {
            PreferencesUtil.getInstance().putString("login_status", way)
        }
        // Called on failure too, with null, as the contract expects.
        view.loginView(bean)
    }
}
