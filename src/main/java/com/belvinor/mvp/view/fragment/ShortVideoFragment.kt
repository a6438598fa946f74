/*
 * Hosts a video feed widget from the DP SDK inside this fragment's short_video_frame slot. The
 * widget can be set up from two places: loadWhenSdkReady, if the SDK has already started, or a
 * successful DPInitEvent arriving over EventBus. drawInited makes sure the widget is built only
 * once. initDrawWidget checks every 100 ms until MediaServiceImpl reports DP as initialized, then
 * builds the widget through DPHolder and commits its fragment as a child. After that, resume,
 * pause, visibility and hidden changes are passed on to the widget's fragment, and onDestroy
 * destroys the widget and unregisters from EventBus.
 */
package com.belvinor.mvp.view.fragment

import android.view.View
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.belvinor.R
import com.belvinor.eventbus.DPInitEvent
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.belvinor.pangrowth.media.MediaServiceImpl
import com.belvinor.pangrowth.media.utils.DPHolder
import com.belvinor.utils.DensityUtil
import com.belvinor.utils.StatusBarUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShortVideoFragment : BaseFragment() {
    /**
     * Set as soon as initDrawWidget returns, even if that call only scheduled a retry. Later init
     * calls therefore depend on that pending retry and do not start a second one.
     */
    private var drawInited = false
    private var drawWidget: IDPWidget? = null
    companion object {
        fun newInstance(): BaseFragment {
            return ShortVideoFragment()
        }
    }

    override fun loadWhenSdkReady() {
        if (DPSdk.isStartSuccess()) {
            init()
        }
    }

    override fun layoutId() = R.layout.fragment_short_video

    fun init() {
        // Both the SDK-ready path and the EventBus path can reach this method, so this guard stops
        // the widget from being built twice.
        if (drawInited) {
            return
        }
        initDrawWidget()
        drawInited = true
    }

    override fun initView(view: View) {
        // Registering here is what lets dpInitEvent receive events. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }


    override fun onResume() {
        super.onResume()
        drawWidget?.fragment?.onResume()

    }

    override fun onPause() {
        super.onPause()
        drawWidget?.fragment?.onPause()
    }

    @Subscribe
    fun dpInitEvent(event: DPInitEvent) {
        // A failed initialization event is ignored, so nothing is built in that case.
        if (event.isSuccess) {
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        drawWidget?.destroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Widget lifecycle calls are null-safe, so none of these forwards has any effect until
     * initDrawWidget has assigned drawWidget.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        drawWidget?.fragment?.setUserVisibleHint(isVisibleToUser)
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        drawWidget?.fragment?.onHiddenChanged(hidden)
    }

    private fun initDrawWidget() {
        // Retry until the media service has finished initializing
        if (!MediaServiceImpl.getInstance().isDPInited) {
            val view: View? = getView()
            if (view != null) {
                // Retries on the view's message queue every 100 ms. If getView() returns null, no
                // retry is scheduled.
                view.postDelayed({ initDrawWidget() }, 100)
            }
            return
        }
        val params = DPWidgetDrawParams.obtain()
            .adOffset(49)

        params.hideClose(true, null)
            .listener(object : IDPDrawListener() {})
            .adListener(object : IDPAdListener() {})
        val activity = activity
        if (activity != null) {
            val statusBarHeight: Int = StatusBarUtils.getStatusBarHeight(activity)
            // The status bar height is read in pixels and converted by DensityUtil.px2dp before
            // being passed as the title's top margin.
            params.titleTopMargin(DensityUtil.px2dp(activity, statusBarHeight))
        }

        drawWidget = DPHolder.buildDrawWidget(params)
        // Copies the host's current visibility hint to the widget fragment before it is attached,
        // so both start out in the same visible state.
        drawWidget?.fragment?.setUserVisibleHint(userVisibleHint)
        if (drawWidget != null) {
            // A fragment that is not added cannot use childFragmentManager. In that case the
            // widget stays built but is never attached.
            if (!isAdded) {
                return
            }
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.short_video_frame, drawWidget!!.fragment)
            // Runs the transaction synchronously and does not throw if the host's state has
            // already been saved.
            transaction.commitNowAllowingStateLoss()
        }

    }

    override fun getClassName(): String {
        return "小视频"
    }
}
