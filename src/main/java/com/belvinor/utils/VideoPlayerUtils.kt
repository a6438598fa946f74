package com.belvinor.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.belvinor.R
import com.belvinor.TvMainApplication
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.XuanfuPlayer
import com.belvinor.mvp.bean.TvModel
import com.belvinor.videoplayer.FloatPlayerView
import com.commonlib.utils.TVToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import org.greenrobot.eventbus.EventBus

/**
 * The players' helpers: sharing what plays (to WeChat friends or moments, or QQ) as a link to the
 * share page, whose query opens the same channel, game or film in the app; opening the source
 * link; handing the stream to the floating window. type is 1 in portrait and 2 in fullscreen, and
 * page the screen's name, for the reports.
 */
class VideoPlayerUtils private constructor() {

    /** Shares a live channel, with everything the app needs to open it again. */
    fun wxShare(tencent: Tencent, listener: IUiListener?, activity: FragmentActivity?, page: String, model: TvModel, type: Int) {
        val params = ConstParams.getInstance()
        val query = linkedMapOf<String, Any?>("mCurentItem" to params.currentItemIndex, "mCurentTvIndex" to params.currentTvIndex,
                "televisionId" to model.televisionId, "columnId" to model.columnId, "classificationId" to model.classificationId,
                "columnName" to model.columnName, "classificationName" to model.classificationName, "name" to model.name,
                "subtitle" to model.subtitle, "columnFileCode" to model.columnFileCode, "code" to model.code,
                "icon" to model.icon, "key" to model.key, "televisionType" to model.televisionType,
                "playerType" to params.playerType, "extra" to model.extra, "remark" to model.remark)
        for ((name, list) in listOf("sourceUrl" to model.sourceUrls, "sourceCode" to model.sourceCodes)) {
            query[name + "Size"] = list?.size ?: 0
            list?.forEachIndexed { i, item -> query["${name}Item$i"] = item }
        }
        share(tencent, listener, activity, page, type, "我正在看${model.name}", query)
    }

    /** Shares the game playing ("&" in its path travels as "_janus_"). */
    fun wxShareGame(tencent: Tencent, listener: IUiListener?, activity: FragmentActivity?, page: String, type: Int) {
        val params = ConstParams.getInstance()
        share(tencent, listener, activity, page, type, "我正在看${params.title}", mapOf(
                "gamePath" to params.path.replace("&", "_janus_"), "gameTitle" to params.title, "gameFrom" to params.from))
    }

    /** A custom channel is the user's own: the link is the share page alone. */
    fun wxShareCustom(tencent: Tencent, listener: IUiListener?, activity: FragmentActivity?, page: String, type: Int) {
        share(tencent, listener, activity, page, type, "我正在看${ConstParams.getInstance().title}", emptyMap())
    }

    /** Shares a film's episode (position) under the title content. */
    fun wxShareVod(tencent: Tencent, listener: IUiListener?, activity: FragmentActivity?, content: String, videoId: Int,
                   channelId: Int, position: Int, page: String, type: Int) {
        share(tencent, listener, activity, page, type, content,
                mapOf("videoId" to videoId, "channelId" to channelId, "position" to position))
    }

    private fun share(tencent: Tencent, listener: IUiListener?, activity: FragmentActivity?, page: String, type: Int,
                      title: String, query: Map<String, Any?>) {
        if (activity == null || activity.isFinishing) return
        val link = Uri.parse(activity.getString(R.string.share_page_url)).buildUpon()
        query.forEach { (name, value) -> link.appendQueryParameter(name, value?.toString() ?: "") }
        val url = link.build().toString()
        val targets = arrayOf("微信好友", "微信朋友圈", "QQ好友")
        AlertDialog.Builder(activity).setTitle("分享到").setItems(targets) { _, which ->
            TD.report(activity, if (type == 2) "横屏播放页" else "竖屏播放页", "分享-" + targets[which], page)
            if (which == 2) {
                val params = Bundle()
                params.putString("title", title)
                params.putString("targetUrl", url)
                tencent.shareToQQ(activity, params, listener)
            } else {
                shareToWeChat(activity, activity.getString(R.string.app_name), title, url, which)
            }
        }.show()
    }

    /** scene 0: a chat; 1: the moments. */
    fun shareToWeChat(activity: Activity, description: String, title: String, url: String, scene: Int) {
        val msg = WXMediaMessage(WXWebpageObject(url))
        msg.title = title
        msg.description = description
        msg.setThumbImage(BitmapFactory.decodeResource(activity.resources, R.drawable.phone_logo))
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        if (TvMainApplication.getWxApi().isWXAppInstalled) {
            TvMainApplication.getWxApi().sendReq(req)
        } else {
            TVToast.show(activity, "您尚未安装微信客户端")
        }
    }

    /** Opens the source's address (the stream) in another app, offering the apps under title. */
    fun playerFromTv(context: Context, url: String?, title: String) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return
        try {
            context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            TVToast.show(context, "没有可以打开该地址的应用")
        }
    }

    /**
     * Hands url to the floating window: without the overlay permission it is asked for; with it,
     * the player screen hears XuanfuPlayer and shows the window. The window plays url as it is,
     * so it needs neither page, tvModel nor needCheckLine.
     */
    fun showXuanfu(context: Context, page: String, tvModel: TvModel?, url: String?, title: String?, needCheckLine: Int) {
        if (!PermissionUtils.checkFloatPermission(context)) {
            TVToast.show(context, "请开启悬浮窗权限")
            if (context is Activity) {
                PermissionUtils.openFloatPermission(context)
            }
            return
        }
        FloatPlayerView.playUrl = url
        FloatPlayerView.title = title
        ConstParams.getInstance().isSmallWindowPlay = true
        EventBus.getDefault().post(XuanfuPlayer())
    }

    companion object {
        private val INSTANCE = VideoPlayerUtils()

        @JvmStatic
        fun getInstance(): VideoPlayerUtils = INSTANCE
    }
}
