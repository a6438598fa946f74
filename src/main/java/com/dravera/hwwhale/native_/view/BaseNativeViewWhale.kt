/*
 * Renders a Huawei NativeAd into a caller's container through overridable getters that subclasses
 * point at views of their own layout. Each getter returns null by default, and showNative skips
 * any piece whose getter is null. showNative clears the container and inflates getLayoutRes into
 * it. It then fills the icon, title, source text and first image, fills the app panel for some
 * creative types, and registers the ad on the NativeView. Last it wires the close button, swaps
 * the container's content for the NativeView and reports exposure. The getters are only consulted
 * after inflation has set rootView.
 */
package com.dravera.hwwhale.native_.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.huawei.hms.ads.AppInfo
import com.huawei.hms.ads.nativead.NativeAd
import com.huawei.hms.ads.nativead.NativeView
import com.ifmvo.togetherad.core.TogetherAd
import com.ifmvo.togetherad.core.custom.native_.BaseNativeView
import com.ifmvo.togetherad.core.listener.NativeViewListener

/**
 * onClose, when given, is invoked with the provider type on a close-button click and makes that
 * button visible.
 */
abstract class BaseNativeViewWhale @JvmOverloads constructor(
    private var onClose: ((adProviderType:String)->Unit)? = null
): BaseNativeView() {

    var rootView: View? = null
    open fun getMainImageView():ImageView? {
        return null
    }
    open fun getIconImageView():ImageView? {
        return null
    }
    open fun getTitleTextView():TextView? {
        return null
    }
    open fun getDescTextView(): TextView? {
        return null
    }
    open fun getCloseButton(): View? {
        return null
    }
    open fun getLogo(): ImageView? {
        return null
    }
    open fun getLogoLayoutParams(): FrameLayout.LayoutParams? {
        return null
    }
    open fun getAppInfo(): View? {
        return null
    }
    open fun getAppName(): TextView? {
        return null
    }
    open fun getAppPublisher(): TextView? {
        return null
    }
    open fun getAppVersion(): TextView? {
        return null
    }
    open fun getAppPrivacy(): TextView? {
        return null
    }
    open fun getAppPermission(): TextView? {
        return null
    }
    open fun getAppDesc(): TextView? {
        return null
    }
    open fun getNativeAdContainer(): NativeView? {
        return null
    }
    open fun getActionButton(): Button? {
        return null
    }

    /**
     * Layout resource inflated by showNative, so subclasses must override it.
     */
    open fun getLayoutRes():Int{
        return 0;
    }

    /**
     * Main image first, then icon, leaving out null getters; with no overrides the list is empty.
     */
    open fun getClickableViews(): List<View> {
        return mutableListOf<View>().apply {
            getMainImageView()?.let { add(it) }
            getIconImageView()?.let { add(it) }
        }
    }

    open fun getCustomClickableViews(): List<View> {
        return mutableListOf<View>().apply {
            getActionButton()?.let { add(it) }
        }
    }

    override fun showNative(
        adProviderType: String,
        adObject: Any,
        container: ViewGroup,
        listener: NativeViewListener?
    ) {
        // Any other ad object returns without touching the container or calling the listener.
        if (!(adObject is NativeAd)) return;
        // Because a non-null root is passed to View.inflate, the layout is attached to container
        // and the call returns container itself, so rootView ends up holding the container.
        container.removeAllViews()
        // 填充布局
        rootView = View.inflate(container.context, getLayoutRes(), container)
        // 图标
        adObject.icon?.uri?.toString()?.let { url ->
            this.getIconImageView()?.let {
                // Nothing loads when TogetherAd has no image loader or the icon has no uri.
                TogetherAd.mImageLoader?.loadImage(container.context, it, url)
            }
        }
        // The description view gets adSource, not a body text.
        adObject.let {

            // 标题
            getTitleTextView()?.text = it.title
            // 描述
            getDescTextView()?.text = it.adSource
            // 海报
            adObject.images?.firstOrNull()?.uri?.toString()?.let {
                // Only the first image is used; an empty or null image list leaves the view as
                // inflated.
                getMainImageView()?.let { imageView ->
                    TogetherAd.mImageLoader?.loadImage(container.context, imageView, it)
                }
            }

            // 应用下载底部布局 (creative types 103 and 106)
            if (adObject.creativeType == 103 || adObject.creativeType == 106) {
                // Other creative types never touch this view, so its visibility stays as the
                // layout sets it.
                getAppInfo()?.let {
                    it.visibility = View.VISIBLE
                }
                // With a null appInfo the panel is shown but its texts and click listeners stay
                // unset.
                adObject.appInfo?.let { info ->
                    getAppName()?.text = "应用名称：${info.appName}"
                    getAppPublisher()?.text = "开发者：${info.developerName}"
                    getAppVersion()?.text = "应用版本：${info.versionName}"

                    // Each click hands the container's context to the SDK page for this AppInfo.
                    getAppPrivacy()?.setOnClickListener { view ->
                        openPrivacyPolicy(container, info, view)
                    }
                    getAppPermission()?.setOnClickListener { view ->
                        openPermissionPage(container, info, view)
                    }
                    getAppDesc()?.setOnClickListener { view ->
                        openAppDetailPage(container, adObject, view)
                    }
                }
            }

            // 注册
            getNativeAdContainer()?.setNativeAd(adObject)
            // 关闭
            getCloseButton()?.let {
                // Example: onClose null gives GONE, and the listener below then has nothing to
                // invoke.
                it.visibility = if (onClose == null) View.GONE else View.VISIBLE
                it.setOnClickListener {
                    onClose?.invoke(adProviderType)
                }
            }
        }

        // 返回广告布局
        getNativeAdContainer()?.let {
            // This clears the inflated layout again; addView needs the NativeView to have no
            // parent afterwards, which holds when it is the layout's top-level view. Without a
            // NativeView the inflated layout stays in place.
            container.removeAllViews()
            container.addView(it)
        }
        // 回调展现
        listener?.onAdExposed(adProviderType)
    }

    /**
     * Does nothing if the container has no context.
     */
    private fun openPrivacyPolicy(container: ViewGroup, info:AppInfo, view: View){
        container.context?.let { info.showPrivacyPolicy(it)}
    }

    private fun openPermissionPage(container: ViewGroup, info:AppInfo, view: View){
        container.context?.let { info.showPermissionPage(it) }
    }

    private fun openAppDetailPage(container: ViewGroup, adObject: Any, view: View){
        // The cast holds because the only call is inside the NativeAd branch of showNative.
        container.context?.let { (adObject as NativeAd).showAppDetailPage(it) }
    }
}
