/*
 * Asks the server to text a code, then signs in with phone and code, both through Requests; status
 * 1 or returned data is success, and anything else reaches refused.
 */
package com.belvinor.mvp.presenter

import android.content.Context
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.contract.CodeLoginContract
import com.belvinor.mvp.presenter.Requests.data
import com.belvinor.mvp.presenter.Requests.params
import com.belvinor.mvp.presenter.Requests.send
import com.commonlib.utils.PreferencesUtil

/** A sign-in granted keeps "login_phone" in "login_status", so the phone page is offered again. */
class CodeLoginPresenter(private val context: Context, private val view: CodeLoginContract.View) :
    CodeLoginContract.Presenter {

    override fun getCode(phone: String?) =
        send(UserApiModule.getInstance().sendCode(params(context, "phone", phone))) {
            // When the request failed, it is null, so refused gets a null message.
            if (it?.status == 1) view.codeSent() else view.refused(it?.msg)
        }

    override fun loginByCode(phone: String?, code: String?) =
        send(UserApiModule.getInstance().loginByCode(params(context, "phone", phone, "code", code))) {
            // data() is null both for a failed request and for a status other than 1, so both
            // cases go to refused.
            val bean = data(it)
            if (bean == null) {
                view.refused(it?.msg)
            } else {
                PreferencesUtil.getInstance().putString("login_status", "login_phone")
                view.loginView(bean)
            }
        }
}
