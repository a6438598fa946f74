/*
 * Checks two screens opened from the players. The feedback screen must send the chosen reason and
 * typed text to the test server. The membership screen must finish and post a VipPayEvent only
 * when the payment answer says paid. The test object subscribes to EventBus so that onVip counts
 * VipPayEvents in vipEvents, and the membership test registers and unregisters it around its
 * steps.
 */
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
import com.belvinor.home.HomeStart.reports
import com.belvinor.home.HomeStart.waitFor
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

/** The plain screens the players open: feedback and membership. */
@RunWith(RobolectricTestRunner::class)
class PlayerScreensTest {
    /**
     * Counts VipPayEvents received while this object is registered; it starts at zero because
     * JUnit builds a new instance for each test.
     */
    private var vipEvents = 0

    @Subscribe
    fun onVip(event: VipPayEvent) {
        vipEvents++
    }

    @Test
    fun feedbackFromThePlayerReachesTheServer() {
        // This test starts its own server instead of using ServerRule, so calls are not forced
        // onto the calling thread and the test polls with waitFor until the page finishes.
        val server = ApiServer.start()
        try {
            val intent = Intent().putExtra("systemModule", "in_player").putExtra("televisionId", 7)
            val page = Robolectric.buildActivity(MoreFeedbackActivity::class.java, intent).setup().get()
            val reasons: RadioGroup = page.findViewById(R.id.more_feedback_reasons)
            (reasons.getChildAt(1) as RadioButton).isChecked = true
            page.findViewById<EditText>(R.id.more_feedback_text).setText("画面卡住")
            page.findViewById<View>(R.id.more_feedback_submit).performClick()
            waitFor { page.isFinishing }
            val report = reports("report/feedback-commit").single().asJsonObject
            // The expected content is a reason followed by the typed text, joined by a full-width
            // semicolon.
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
            // Idling the main looper runs the posted payment outcome before the toast and the
            // event count are read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
            assertEquals(0, vipEvents)
            assertFalse(page.isFinishing)

            // answerPaidForTest(true) makes the next payment answer paid; the finally block sets
            // it back to false so later tests start unpaid.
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
