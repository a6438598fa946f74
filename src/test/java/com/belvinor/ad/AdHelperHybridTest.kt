/*
 * Checks how the hybrid ad helpers choose providers for a placement, using an ad config stored in
 * MMKV and providers registered before each test. Every request reports to one
 * NativeExpressListener. Its lists keep provider types in callback order, so the tests can assert
 * both which providers were asked and in what sequence. failedAll counts requests that gave up as
 * a whole. The main looper is paused, so idle() must run before posted work and the fetch timer
 * can fire. SilentProvider keeps the listener it is handed and never answers, so a test can answer
 * for it late or not at all.
 */
package com.belvinor.ad

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.belvinor.ad.hybrid.AdHelperHybridBanner
import com.belvinor.ad.hybrid.AdHelperHybridExpress
import com.belvinor.ad.hybrid.AdHelperHybridList
import com.belvinor.ad.hybrid.AdHelperHybridMainBanner
import com.belvinor.ad.hybrid.AdListener
import com.belvinor.mvp.bean.InitBean
import com.belvinor.mvp.bean.ad.AdConfigBean
import com.google.gson.Gson
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.config.AdProviderLoader
import com.ifmvo.togetherad.core.entity.AdProviderEntity
import com.ifmvo.togetherad.core.listener.*
import com.ifmvo.togetherad.core.provider.BaseAdProvider
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdHelperHybridTest {

    /**
     * setup() takes the activity through create, start and resume; JUnit makes a new test object
     * for each test, so each test has its own activity and its own lists.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * Provider types in the order their failures arrive; the assertions compare whole lists, so
     * order matters.
     */
    private val failed = mutableListOf<String>()
    private val loaded = mutableListOf<String>()
    /**
     * Counts requests that ended with no ad from any provider, whether by running out of providers
     * or by the timer; it is never reset within a test.
     */
    private var failedAll = 0
    private val listener = object : NativeExpressListener {
        override fun onAdFailed(providerType: String?, failedMsg: String?) {
            // The !! makes a callback without a provider type throw and fail the test.
            failed += providerType!!
        }

        override fun onAdLoaded(providerType: String?, adList: List<Any>?) {
            loaded += providerType!!
        }

        override fun onAdFailedAll(failedMsg: String?) {
            failedAll++
        }
    }

    /** As the splash and the home screen leave things: the server's ad config stored, the providers registered. */
    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Four placements: videoPreAdv is open with weights CSJ 5, WHALE 3 and JD 1 plus a JD
        // alias; playerTopBannerAdv is open with WHALE 1 and HUAWEI 2; vodPreAdv has status 0;
        // liveGuideBannerAdv has KS alone.
        MMKV.defaultMMKV().encode(TogetherAdControl.AD_CONFIG, Gson().toJson(listOf(
            AdConfigBean("videoPreAdv", 1, linkedMapOf("CSJ" to 5, "WHALE" to 3, "JD" to 1), linkedMapOf("JD" to "jd-1")),
            AdConfigBean("playerTopBannerAdv", 1, linkedMapOf("WHALE" to 1, "HUAWEI" to 2)),
            AdConfigBean("vodPreAdv", 0, linkedMapOf("WHALE" to 1, "JD" to 1)),
            AdConfigBean("liveGuideBannerAdv", 1, linkedMapOf("KS" to 1)))))
        // Empties the registry TogetherAd keeps, so a KS registration added by another test cannot
        // carry into this one.
        TogetherAd.mProviders.clear()
        // KS is not named here, so each test that uses liveGuideBannerAdv registers KS itself.
        TogetherAdControl.init(app, InitBean(adProviders = linkedMapOf("WHALE" to "w", "JD" to "j", "HUAWEI" to "h", "CSJ" to "c")))
        TogetherAdControl.setAdId(app)
    }

    /**
     * Runs the main-looper tasks due within ms on the paused clock and moves the clock on; the
     * default 0 runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun anOpenPlacementAsksEachProviderOnceByWeightAndGoesOnAfterNoAd() {
        // The placement's status is 1, so it counts as open.
        assertTrue(TogetherAdControl.isOpen("videoPreAdv"))
        // CSJ weighs most but has no provider in this build: it is passed over.
        AdHelperHybridExpress(activity, "videoPreAdv", TogetherAdControl.getRatio("videoPreAdv"), 1).getHybridExpressList(listener)
        idle()
        // Worked case: with CSJ passed over, WHALE (weight 3) is asked before JD (weight 1). Each
        // fails once, and then the request fails as a whole once.
        assertEquals(listOf("WHALE", "JD"), failed)
        assertEquals(1, failedAll)

        // failedAll is not cleared, so it is cumulative and the second request should bring it to
        // 2.
        failed.clear()
        AdHelperHybridList(activity, "playerTopBannerAdv", TogetherAdControl.getRatio("playerTopBannerAdv"), 1).getHybridExpressList(listener)
        // Idles the full fetch delay, so a timer still running after the request ended would show
        // up as an extra failedAll.
        idle(TogetherAd.maxFetchDelay)
        // HUAWEI has weight 2 against WHALE's 1, so HUAWEI is expected to be asked first.
        assertEquals(listOf("HUAWEI", "WHALE"), failed)
        assertEquals("the timer ended with the request", 2, failedAll)
    }

    @Test
    fun aProviderThatNeverAnswersIsCutOffByTheTimer() {
        // KS is registered as SilentProvider, so the placement's only provider keeps the listener
        // and never answers.
        TogetherAd.addProvider(AdProviderEntity("KS", SilentProvider::class.java.name))
        AdHelperHybridExpress(activity, "liveGuideBannerAdv", TogetherAdControl.getRatio("liveGuideBannerAdv"), 1).getHybridExpressList(listener)
        // One millisecond short of the delay, nothing has given up yet. The next millisecond fires
        // the timer, so the cut-off falls exactly at maxFetchDelay.
        idle(TogetherAd.maxFetchDelay - 1)
        assertEquals(0, failedAll)
        idle(1)
        assertEquals(1, failedAll)

        (AdProviderLoader.loadAdProvider("KS") as SilentProvider).nativeListener!!.onAdLoaded("KS", listOf("late ad"))
        // The late ad arrives through the listener the helper handed KS, yet loaded stays empty,
        // so answers after the timer are dropped. The lookup above relies on the loader handing
        // back the same instance the helper used.
        assertEquals(listOf<String>(), loaded)
    }

    @Test
    fun aClosedPlacementAsksNoProvider() {
        // vodPreAdv has status 0.
        assertFalse(TogetherAdControl.isOpen("vodPreAdv"))
        AdHelperHybridExpress(activity, "vodPreAdv", TogetherAdControl.getRatio("vodPreAdv"), 1).getHybridExpressList(listener)
        // The closed placement fails as a whole at once, before the looper runs.
        assertEquals(1, failedAll)
        idle(TogetherAd.maxFetchDelay)
        // No provider was asked, and the timer adds no second failure.
        assertEquals(listOf<String>(), failed)
        assertEquals(1, failedAll)
    }

    @Test
    fun aBannerDrawnFromANativeAdReportsItsLoadAndAnEmptyListAsAFailure() {
        TogetherAd.addProvider(AdProviderEntity("KS", SilentProvider::class.java.name))
        // Each show() below makes KS store a new listener, so the onAdLoaded call right after it
        // answers that helper.
        val ks = AdProviderLoader.loadAdProvider("KS") as SilentProvider
        val banner = object : AdListener {
            override fun onAdLoaded(providerType: String?) { loaded += providerType!! }
            override fun onAdFailed(providerType: String?, failedMsg: String?) { failed += providerType!! }
            override fun onAdFailedAll(failedMsg: String?) { failedAll++ }
        }
        // The first pass answers with one ad and the second with none. That gives two loads, then
        // two KS failures, plus two whole-request failures, since KS is each request's only
        // provider.
        for (ads in listOf(listOf("ad"), listOf())) {
            // A fresh container for each helper; the banner listener receives its callbacks.
            AdHelperHybridBanner(activity, "liveGuideBannerAdv", linkedMapOf("KS" to 1), FrameLayout(activity), banner).show()
            ks.nativeListener!!.onAdLoaded("KS", ads)
            AdHelperHybridMainBanner(activity, "liveGuideBannerAdv", linkedMapOf("KS" to 1), FrameLayout(activity), banner).show()
            ks.nativeListener!!.onAdLoaded("KS", ads)
        }
        assertEquals(listOf("KS", "KS"), loaded)
        assertEquals(listOf("KS", "KS"), failed)
        assertEquals(2, failedAll)
    }

    @Test
    fun destroyingTheExpressHelperReleasesTheNativeAdsItLoaded() {
        TogetherAd.addProvider(AdProviderEntity("KS", SilentProvider::class.java.name))
        val helper = AdHelperHybridExpress(activity, "liveGuideBannerAdv", TogetherAdControl.getRatio("liveGuideBannerAdv"), 1)
        helper.getHybridExpressList(listener)
        val ks = AdProviderLoader.loadAdProvider("KS") as SilentProvider
        val ad = Any()
        // KS answers with one ad object, which the helper now holds.
        ks.nativeListener!!.onAdLoaded("KS", listOf(ad))
        // Destroying the helper should pass that same object to KS's destroyNativeAd.
        helper.destroyAllHybridExpressAd()
        assertTrue(ad in ks.destroyed)
    }

    /** A network that takes requests and never answers them. */
    class SilentProvider : BaseAdProvider() {
        /**
         * Holds only the listener of the latest native request; each request replaces it.
         */
        var nativeListener: NativeListener? = null
        /**
         * Every object passed to destroyNativeAd, in call order.
         */
        val destroyed = mutableListOf<Any>()
        override fun getNativeAdList(activity: Activity, adProviderType: String, alias: String, maxCount: Int, listener: NativeListener) {
            nativeListener = listener
        }
        /**
         * Every other request does nothing, and every show reports false.
         */
        override fun loadAndShowSplashAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: SplashListener) {}
        override fun loadOnlySplashAd(activity: Activity, adProviderType: String, alias: String, listener: SplashListener) {}
        override fun showSplashAd(container: ViewGroup) = false
        override fun showBannerAd(activity: Activity, adProviderType: String, alias: String, container: ViewGroup, listener: BannerListener) {}
        override fun destroyBannerAd() {}
        override fun requestInterAd(activity: Activity, adProviderType: String, alias: String, listener: InterListener) {}
        override fun showInterAd(activity: Activity) {}
        override fun destroyInterAd() {}
        override fun requestRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {}
        override fun showRewardAd(activity: Activity) = false
        override fun requestAndShowRewardAd(activity: Activity, adProviderType: String, alias: String, listener: RewardListener) {}
        override fun requestFullVideoAd(activity: Activity, adProviderType: String, alias: String, listener: FullVideoListener) {}
        override fun showFullVideoAd(activity: Activity) = false
        override fun nativeAdIsBelongTheProvider(adObject: Any) = false
        override fun destroyNativeAd(adObject: Any) { destroyed += adObject }
        override fun pauseNativeAd(adObject: Any) {}
        override fun resumeNativeAd(adObject: Any) {}
        override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, adCount: Int, listener: NativeExpressListener) {}
        override fun nativeExpressAdIsBelongTheProvider(adObject: Any) = false
        override fun destroyNativeExpressAd(adObject: Any) {}
    }
}
