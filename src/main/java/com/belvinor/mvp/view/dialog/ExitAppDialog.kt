/*
 * Reuses the common hint layout. It fills in the title, message and two buttons, and puts a
 * FrameLayout for the ad into the message's parent. The ad is requested as soon as the dialog is
 * built. Once loaded, its first item is shown in that container, and adList is kept so dismiss can
 * free it. Each button reports its tap under className before closing.
 */
package com.belvinor.mvp.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import com.belvinor.R
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.TogetherData
import com.belvinor.ad.hybrid.AdHelperHybridExpress
import com.belvinor.dataReport.TD
import com.ifmvo.togetherad.core.listener.NativeExpressListener

/** The exit confirmation with the "exitAdv" ad above its buttons; "退出" runs onExit. */
class ExitAppDialog(private val activity: Activity, private val className: String, onExit: Runnable) : Dialog(activity) {
    private val adContainer = FrameLayout(activity)
    /**
     * The helper is made for the exitAdv alias, using the ratio TogetherAdControl returns for that
     * alias.
     */
    private val adHelper = AdHelperHybridExpress(activity, ALIAS, TogetherAdControl.getRatio(ALIAS), 1)
    /**
     * Stays null until an ad loads. dismiss passes it to destroyHybridExpressAd either way.
     */
    private var adList: List<Any>? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common_hint)
        findViewById<TextView>(R.id.hint_title).text = "提示"
        findViewById<TextView>(R.id.hint_content).text = "确认退出吗？"
        (findViewById<TextView>(R.id.hint_content).parent as ViewGroup).addView(adContainer, 2)
        findViewById<TextView>(R.id.hint_left).apply {
            text = "取消"
            setOnClickListener {
                TD.report(activity, "按钮点击", "退出取消_按钮被点击", className)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.hint_right).apply {
            text = "退出"
            setOnClickListener {
                TD.report(activity, "按钮点击", "退出确认_按钮被点击", className)
                dismiss()
                // dismiss runs first, which also frees the ad, and only then onExit.
                onExit.run()
            }
        }
        adHelper.getHybridExpressList(object : NativeExpressListener {
            override fun onAdLoaded(providerType: String, adList: List<Any>?) {
                this@ExitAppDialog.adList = adList
                // Only the first loaded ad is shown. A null or empty list passes null.
                AdHelperHybridExpress.show(providerType, activity, adList?.firstOrNull(), adContainer, this)
            }

            override fun onAdShow(providerType: String, adObject: Any?) {
                TogetherData.reportExposure(activity, className, "退出弹窗")
                TogetherData.reportAdExposure(activity, "退出弹窗", providerType)
                TogetherAdControl.log("退出弹窗", providerType)
            }

            override fun onAdClicked(providerType: String, adObject: Any?) {
                TogetherData.reportClick(activity, className, "退出弹窗")
                TogetherData.reportAdClick(activity, "退出弹窗", providerType)
            }
        })
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on each dismissal, whether or not it came from the buttons, so the loaded ads are
        // destroyed together with the dialog.
        AdHelperHybridExpress.destroyHybridExpressAd(adList)
    }

    private companion object {
        const val ALIAS = "exitAdv"
    }
}
