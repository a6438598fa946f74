package com.belvinor.mvp.view.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.view.View
import com.belvinor.R
import com.belvinor.TvMainApplication
import com.belvinor.dataReport.TD
import com.commonlib.utils.TVToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/** Shares the app's page to a WeChat friend or to the WeChat timeline. */
class ShareDialog(private val activity: Activity, private val className: String) : Dialog(activity) {
    init {
        setContentView(R.layout.dialog_share)
        findViewById<View>(R.id.share_friend).setOnClickListener { share(SendMessageToWX.Req.WXSceneSession, "微信好友") }
        findViewById<View>(R.id.share_timeline).setOnClickListener { share(SendMessageToWX.Req.WXSceneTimeline, "朋友圈") }
    }

    private fun share(scene: Int, name: String) {
        TD.report(activity, "分享弹窗", name, className)
        dismiss()
        val message = WXMediaMessage(WXWebpageObject(activity.getString(R.string.share_url)))
        message.title = activity.getString(R.string.app_name)
        message.description = activity.getString(R.string.share_description)
        message.setThumbImage(BitmapFactory.decodeResource(activity.resources, R.drawable.phone_logo))
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        req.scene = scene
        if (TvMainApplication.getWxApi().isWXAppInstalled) {
            TvMainApplication.getWxApi().sendReq(req)
        } else {
            TVToast.show(activity, "您尚未安装微信客户端")
        }
    }
}
