/*
 * Checks that CommonData.router opens the page each kind of link names, and that clicks on the
 * app's own banner and on the home tip are routed the same way. Each link is routed from a resumed
 * activity. The paused main looper is then idled, and the next started activity is read back from
 * the activity's shadow, or null if nothing started.
 */
package com.belvinor.constant

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.belvinor.R
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.provider.custom.CustomProvider
import com.belvinor.mvp.bean.HomeTipBean
import com.belvinor.mvp.bean.InitBean
import com.belvinor.mvp.view.pop.HomeTipPop
import com.ifmvo.togetherad.core.listener.BannerListener
import com.tencent.mmkv.MMKV
import com.belvinor.mvp.view.activity.LivePlayerActivity
import com.belvinor.mvp.view.activity.PlayLetActivity
import com.belvinor.mvp.view.activity.VodPlayerActivity
import com.belvinor.mvp.view.activity.test.WebPlayerActivity
import com.belvinor.mvp.view.activity.ykbrowser.YKBrowser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The router: each kind of link it knows opens its page. */
@RunWith(RobolectricTestRunner::class)
class CommonDataTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Returns null when the link started nothing. Reading nextStartedActivity also takes it off
     * the queue, so each call sees only its own start.
     */
    private fun open(link: String): Intent? {
        CommonData.router(activity, link)
        // Lets any work the router posted to the main looper run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun eachKnownLinkOpensItsPage() {
        // Five mtv hosts, each paired with the page it should open. mapOf keeps this order, so the
        // first key is the browser link used below.
        val pages = mapOf(
            "mtv://interior.browser.page?url=https://www.player-app.example/a?b=1" to YKBrowser::class.java,
            "mtv://web.player.page?url=https://www.player-app.example/p" to WebPlayerActivity::class.java,
            "mtv://web.playlet.page?url=https://www.player-app.example/s" to PlayLetActivity::class.java,
            "mtv://player.details.page?fileCode=list_1&code=cctv1" to LivePlayerActivity::class.java,
            "mtv://film.library.details.page?filmLibraryId=1001&themeId=1" to VodPlayerActivity::class.java
        )
        for ((link, page) in pages) {
            // The link is the assertion message, so a failure names the link that went wrong.
            assertEquals(link, page.name, open(link)!!.component!!.className)
        }
        // the url keeps its own query
        assertEquals("https%3A%2F%2Fwww.player-app.example%2Fa%3Fb%3D1", open(pages.keys.first())!!.getStringExtra("url"))
        // filmLibraryId is read as an int extra, and 0 would mean it was missing.
        assertEquals(1001, open("mtv://film.library.details.page?filmLibraryId=1001&themeId=1")!!.getIntExtra("filmLibraryId", 0))

        // a web link goes to the browser
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Registers an exported activity that answers VIEW for https, so the web link resolves to
        // a handler in the test's package manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser).exported = true
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        // The started intent carries the link unchanged as its data.
        assertEquals("https://www.player-app.example/x", open("https://www.player-app.example/x")!!.dataString)
        // QQ's group page, and WeChat's customer service (no WeChat here)
        assertEquals("mqqopensdkapi", open("mtv://qq.group?key=abc")!!.data!!.scheme)
        // With no WeChat installed, nothing starts and a toast says so.
        assertNull(open("mtv://wechat.enterprise?from=hotNav"))
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast())
        // a link without a query
        ShadowToast.reset()
        // The toasts were reset just before, so the text seen comes from this call.
        assertNull(open("mtv://wechat.enterprise"))
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAppsOwnBannerAndTheHomeTipFollowTheirLinks() {
        // One open placement whose ratio names only custom, with the image and the mtv link its
        // banner should open.
        MMKV.defaultMMKV().encode(TogetherAdControl.AD_CONFIG, """[{"alias":"liveBannerAdv","status":1,"ratio":{"custom":1},
            "custom":{"image":"https://img.player-app.example/b.png","jumpUrl":"mtv://film.library.details.page?filmLibraryId=1002&themeId=1"}}]""")
        // An empty InitBean; the banner is then shown through CustomProvider directly.
        TogetherAdControl.init(app, InitBean())
        TogetherAdControl.setAdId(app)
        val box = FrameLayout(activity)
        CustomProvider().showBannerAd(activity, "custom", "liveBannerAdv", box, object : BannerListener {})
        // The banner's first child takes the click and routes its jumpUrl, so filmLibraryId 1002
        // arrives.
        box.getChildAt(0).performClick()
        assertEquals(1002, shadowOf(activity).nextStartedActivity.getIntExtra("filmLibraryId", 0))

        // The tip carries two links, and confirm is expected to follow the first one, the web
        // player link.
        val tip = HomeTipPop(activity, HomeTipBean(1, 7, "提示", "内容", "mtv://web.player.page?url=https://www.player-app.example/p", "mtv://wechat.enterprise?from=hotNav"))
        tip.showPopupWindow()
        // Runs the main looper before the popup's content view is searched.
        shadowOf(Looper.getMainLooper()).idle()
        tip.contentView.findViewById<View>(R.id.confirm).performClick()
        assertEquals(WebPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
