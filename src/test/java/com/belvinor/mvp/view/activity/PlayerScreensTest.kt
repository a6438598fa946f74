package com.belvinor.mvp.view.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import apiserver.ApiServer
import com.belvinor.R
import com.belvinor.eventbus.VipPayEvent
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import payservice.PayService
import java.net.URL

/** The plain screens the players open: feedback and membership. */
@RunWith(RobolectricTestRunner::class)
class PlayerScreensTest {
    private var vipEvents = 0

    @Subscribe
    fun onVip(event: VipPayEvent) {
        vipEvents++
    }

    @Test
    fun feedbackFromThePlayerReachesTheServer() {
        val server = ApiServer.start()
        try {
            val intent = Intent().putExtra("systemModule", "in_player").putExtra("televisionId", 7)
            val page = Robolectric.buildActivity(MoreFeedbackActivity::class.java, intent).setup().get()
            val reasons: RadioGroup = page.findViewById(R.id.more_feedback_reasons)
            (reasons.getChildAt(1) as RadioButton).isChecked = true
            page.findViewById<EditText>(R.id.more_feedback_text).setText("画面卡住")
            page.findViewById<View>(R.id.more_feedback_submit).performClick()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (page.isFinishing) break
                Thread.sleep(50)
            }
            assertTrue(page.isFinishing)
            val report = JsonParser.parseString(URL(server.url() + "report/feedback-commit").readText())
                    .asJsonObject["data"].asJsonArray.single().asJsonObject
            assertEquals("播放卡顿；画面卡住", report["content"].asString)
            assertEquals("7", report["televisionId"].asString)
            assertEquals("in_player", report["systemModule"].asString)
        } finally {
            server.stop()
        }
    }

    @Test
    fun membershipStaysUnpaidUnlessThePaymentSaysPaid() {
        EventBus.getDefault().register(this)
        try {
            val page = Robolectric.buildActivity(VipPayActivity::class.java).setup().get()
            val pay = page.findViewById<View>(R.id.vip_pay_button)
            pay.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
            assertEquals(0, vipEvents)
            assertFalse(page.isFinishing)

            PayService.answerPaidForTest(true)
            pay.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, vipEvents)
            assertTrue(page.isFinishing)
        } finally {
            PayService.answerPaidForTest(false)
            EventBus.getDefault().unregister(this)
        }
    }
}
