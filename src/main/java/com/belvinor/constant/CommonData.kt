package com.belvinor.constant

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.commonlib.utils.AppVersionUtil
import com.commonlib.utils.NetworkUtils
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.belvinor.mvp.view.activity.LivePlayerActivity
import com.belvinor.mvp.view.activity.PlayLetActivity
import com.belvinor.mvp.view.activity.VodPlayerActivity
import com.belvinor.mvp.view.activity.test.WebPlayerActivity
import com.belvinor.mvp.view.activity.ykbrowser.YKBrowser
import com.belvinor.mvp.view.dialog.CommonHintDialog
import com.belvinor.utils.SystemUtil
import java.net.URLEncoder

/**
 * 公共的参数数据
 */
object CommonData {

    /**
     * 公共参数
     */
    fun request(context: Context): HashMap<String, String> {
        // Each call builds a new mutable map, so a caller can add its own keys without affecting
        // other callers. platformId, productId and terminal are fixed, while province and city
        // come from the preference keys "local_province" and "local_city".
        return hashMapOf(
            Pair("platformId", "1"),
            Pair("productId", "1"),
            Pair("statisticsNo", AppVersionUtil.getStatisticsNo(context).toString()),
            Pair("versionNo", AppVersionUtil.getVersionCode(context).toString()),
            Pair("terminal", "android"),
            Pair("deviceIdentification", SystemUtil.getAndroidId(context)),
            Pair("province", PreferencesUtil.getInstance().getString("local_province")),
            Pair("city", PreferencesUtil.getInstance().getString("local_city")),
        )
    }

    /**
     * Identifier values are read from preferences, so they hold only what was stored earlier under
     * "oaid", "vaid" and "aaid".
     */
    fun oAid(context: Context): HashMap<String, String> {
        return hashMapOf(
            Pair("oaid", PreferencesUtil.getInstance().getString("oaid")),
            Pair("vaid", PreferencesUtil.getInstance().getString("vaid")),
            Pair("aaid", PreferencesUtil.getInstance().getString("aaid")),
            Pair("androidId", SystemUtil.getAndroidId(context))
        )
    }

    fun deviceInfo(context: Context): HashMap<String, String> {
        // Wi-Fi is checked before the cellular test, so a device that reports both is labelled
        // "wifi"; anything else falls to "noNetWork".
        val networkType = if (NetworkUtils.checkNetworkWifi(context)) {
            "wifi"
        } else if (NetworkUtils.checkNetwork2G3G4G(context)) {
            "mobile"
        } else {
            "noNetWork"
        }
        return hashMapOf(
            Pair("deviceBrand", Build.BRAND),
            Pair("systemModel", Build.MODEL),
            Pair("systemVersion", Build.VERSION.RELEASE),
            Pair("network", networkType)
        )
    }

    /**
     * 页面跳转
     */
    fun router(context: Context, jumpUrl: String) {
        val intent = getIntent(context, jumpUrl)
        if (intent != null) {
            try {
                if (jumpUrl.startsWith("http://") || jumpUrl.startsWith("https://")) {
                    // For web links the handler is resolved first, so a device without a browser
                    // gets a hint toast instead of an activity launch. Any exception from
                    // resolving or starting the activity lands in the catch below.
                    val info: ActivityInfo = intent.resolveActivityInfo(context.packageManager, intent.flags)
                    if (info.exported) {
                        context.startActivity(intent)
                    } else {
                        TVToast.show(context, "请先安装一个浏览器")
                    }
                } else {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                TVToast.show(context, "跳转失败")
            }
        }
    }

    fun getIntent(context: Context, jumpUrl: String): Intent? {
        var intent: Intent? = null
        // Only the http, https and mtv prefixes are recognised; any other link returns null.
        if (jumpUrl.startsWith("http://") || jumpUrl.startsWith("https://")) {
            intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(jumpUrl)
        } else if (jumpUrl.startsWith("mtv://")) {
            // A link without a query is its path whole.
            val path = jumpUrl.substringBefore("?")
                .replace("mtv://", "")
            // Paths containing ".page" map to activities; every other path is treated as an action
            // handled in place.
            if (path.contains(".page")) {
                intent = Intent()
                // Every query pair needs an '=' or kvArray[1] throws. A value keeps any '=' of its
                // own (a url's query). Values go in as String extras, and only "url" is URL-encoded.
                var values = jumpUrl.substring(jumpUrl.indexOf("?") + 1)
                for (kv in values.split("&")) {
                    val kvArray = kv.split("=", limit = 2)
                    var value = kvArray[1]
                    if (kvArray[0] == "url") {
                        value = URLEncoder.encode(value, "UTF-8")
                    }
                    intent.putExtra(kvArray[0], value)
                }
                when (path) {
                    "interior.browser.page" -> {//内置浏览器
                        intent.setClass(context, YKBrowser::class.java)
                    }

                    "web.player.page" -> {//网页播放页面
                        intent.setClass(context, WebPlayerActivity::class.java)
                    }

                    "web.playlet.page" -> {//网页播放页面
                        intent.setClass(context, PlayLetActivity::class.java)
                    }

                    "player.details.page" -> {//视频播放页面
                        intent.setClass(context, LivePlayerActivity::class.java)
                        // This assignment replaces all flags with NEW_TASK alone, which allows
                        // starting from a context that is not an activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    "film.library.details.page" -> {//影视详情页面
                        intent = Intent()
                        values = jumpUrl.substring(jumpUrl.indexOf("?") + 1)
                        for (kv in values.split("&")) {
                            val kvArray = kv.split("=")
                            val value = kvArray[1].toInt()
                            intent.putExtra(kvArray[0], value)
                        }
                        intent.setClass(context, VodPlayerActivity::class.java)
                    }

                    else -> {
                        // For an unknown page path the toast is shown, but the intent is still
                        // returned without a target class.
                        TVToast.show(context, "无法进入此页面")
                    }
                }
            } else {
                // In this branch the outer intent stays null, so getIntent returns null and router
                // starts nothing; the work is done here directly.
                when (path) {
                    //关注微信功能
                    "wechat.enterprise" -> {
                        // On the "xiaomi" channel the user must confirm in a dialog before leaving
                        // for WeChat, while other channels jump straight away. The listeners
                        // capture jumpDialog as a var so that they can dismiss the dialog assigned
                        // after them.
                        if ("xiaomi" == AppVersionUtil.getChannel(context)) {
                            var jumpDialog: CommonHintDialog? = null
                            val onRightClickListener = View.OnClickListener {
                                jumpDialog?.dismiss()
                                Const.jumpWeChat(context, "hotNav")
                            }
                            val onLeftClickListener = View.OnClickListener {
                                jumpDialog?.dismiss()
                            }
                            jumpDialog = CommonHintDialog(
                                context, "提示", "即将进入微信,是否同意进入?", "拒绝", "同意",
                                onLeftClickListener, onRightClickListener
                            )
                            jumpDialog.show()
                        } else {
                            Const.jumpWeChat(context, "hotNav")
                        }
                    }

                    //下载跳转
                    "download" -> {
                        // The action name is built from this app's package name, and
                        // LocalBroadcastManager delivers it only to receivers registered in this
                        // process. This local val shadows the outer intent, which stays null.
                        val intent = Intent(context.packageName + ".YKVideoPlayerActivityToDeskTopActivity")
                        val values = jumpUrl.substring(jumpUrl.indexOf("?") + 1)
                        for (kv in values.split("&")) {
                            val kvArray = kv.split("=", limit = 2)
                            intent.putExtra(kvArray[0], kvArray[1])
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        // Handler() binds to the calling thread's Looper, so this code must run on
                        // a thread that has one, such as the main thread. The toast appears 200 ms
                        // after the broadcast is sent.
                        Handler().postDelayed({
                            showDownloadingToast(context)
                        }, 200)
                    }

                    "qq.group" -> {
                        var index = jumpUrl.indexOf("key")
                        if (index >= 0) {
                            val key = jumpUrl.substring(index + "key=".length)
                            if ("xiaomi" == AppVersionUtil.getChannel(context)) {
                                var jumpDialog: CommonHintDialog? = null
                                val onRightClickListener = View.OnClickListener {
                                    jumpDialog?.dismiss()
                                    jumpQQ(context, key)
                                }
                                val onLeftClickListener = View.OnClickListener {
                                    jumpDialog?.dismiss()
                                }
                                jumpDialog = CommonHintDialog(
                                    context, "提示", "即将进入QQ,是否同意进入?", "拒绝", "同意",
                                    onLeftClickListener, onRightClickListener
                                )
                                jumpDialog.show()
                            } else {
                                jumpQQ(context, key)
                            }
                        }
                    }
                }
            }
        }
        return intent
    }

    private fun showDownloadingToast(context: Context) {
        TVToast.show(context, "正在下载,请稍后...")
    }

    fun jumpQQ(context: Context, key: String) {
        try {
            val intent = Intent()
            // The key is appended to an already percent-encoded QQ group URL inside the
            // mqqopensdkapi scheme. The intent sets no explicit action, and any exception from
            // starting it is ignored.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" +
                    "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key))
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }
}
