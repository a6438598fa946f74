package com.belvinor.mvp.view.activity

import com.belvinor.R
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.weiget.TvTitleBar

/** Signing in with a phone number and a text-message code. */
class CodeLoginActivity : TMBaseActivity() {

    override fun layoutId() = R.layout.activity_code_login

    override fun initView() {
        val titleBar = findViewById<TvTitleBar>(R.id.code_login_title)
        titleBar.setTvTitleText("手机号登录")
        titleBar.ivReturn.setOnClickListener { finish() }
    }

    override fun getClassName() = "手机号登录页面"
}
