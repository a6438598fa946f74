/*
 * Two buttons pick the WeChat scene. share reports the choice under className, closes the dialog
 * and hands VideoPlayerUtils the app's description, name and link strings along with that scene.
 */
package com.belvinor.mvp.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.belvinor.R
import com.belvinor.dataReport.TD
import com.belvinor.utils.VideoPlayerUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/** Shares the app's page to a WeChat friend or to the WeChat timeline. */
class ShareDialog(private val activity: Activity, private val className: String) : Dialog(activity) {
    init {
        setContentView(R.layout.dialog_share)
        // The session scene sends to a single chat. The timeline scene posts to Moments.
        findViewById<View>(R.id.share_friend).setOnClickListener { share(SendMessageToWX.Req.WXSceneSession, "微信好友") }
        findViewById<View>(R.id.share_timeline).setOnClickListener { share(SendMessageToWX.Req.WXSceneTimeline, "朋友圈") }
    }

    private fun share(scene: Int, name: String) {
        TD.report(activity, "分享弹窗", name, className)
        dismiss()
        VideoPlayerUtils.getInstance().shareToWeChat(activity, activity.getString(R.string.share_description),
                activity.getString(R.string.app_name), activity.getString(R.string.share_url), scene)
    }
}
