/*
 * Shows the membership price and, on the button, asks PayService to charge PRODUCT at PRICE_FEN.
 * The answer arrives in a callback. When paid, it toasts, posts VipPayEvent and closes. Otherwise
 * it only toasts.
 */
package com.belvinor.mvp.view.activity

import android.view.View
import android.widget.TextView
import com.belvinor.R
import com.belvinor.eventbus.VipPayEvent
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.weiget.TvTitleBar
import com.commonlib.utils.TVToast
import org.greenrobot.eventbus.EventBus
import payservice.PayService

/**
 * The membership page (no ads): orders the monthly membership from the payment service; once it
 * is paid, VipPayEvent tells the app and the page closes.
 */
class VipPayActivity : TMBaseActivity() {

    override fun layoutId(): Int = R.layout.activity_vip_pay

    override fun getClassName(): String = "会员开通页"

    override fun initView() {
        val titleBar: TvTitleBar = findViewById(R.id.vip_pay_title)
        titleBar.setTvTitleText("开通会员")
        titleBar.ivReturn.setOnClickListener { finish() }
        // The price is kept in fen, so 1500 / 100f gives 15.00, shown with two decimals.
        findViewById<TextView>(R.id.vip_pay_price).text = String.format("连续包月 ¥%.2f", PRICE_FEN / 100f)
        findViewById<View>(R.id.vip_pay_button).setOnClickListener {
            PayService.pay(PRODUCT, PRICE_FEN) { paid ->
                if (isFinishing) return@pay
                if (paid) {
                    TVToast.show(this, "开通成功")
                    EventBus.getDefault().post(VipPayEvent())
                    finish()
                } else {
                    TVToast.show(this, "支付未完成")
                }
            }
        }
    }

    private companion object {
        const val PRODUCT = "vip_month"
        const val PRICE_FEN = 1500
    }
}
