package com.belvinor.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.belvinor.R

/**
 * Listening mode: the player keeps playing (sound only) behind other apps, with an ongoing
 * notification saying what plays; a tap on it brings the app back.
 */
class ShowListenUtils private constructor() {

    /** from: a line under the title (the channel's source), may be empty. */
    fun startListen(context: Context?, from: String, title: String?) {
        context ?: return
        PermissionUtils.createNotificationChannel(context, CHANNEL_ID, "收听")
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.phone_logo)
                .setContentTitle("正在收听")
                .setContentText(title)
                .setSubText(from)
                .setOngoing(true)
                .setContentIntent(launch?.let {
                    PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                })
                .build()
        manager(context).notify(NOTIFICATION_ID, notification)
    }

    fun stopListen(context: Context) {
        manager(context).cancel(NOTIFICATION_ID)
    }

    private fun manager(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        private const val CHANNEL_ID = "listen"
        private const val NOTIFICATION_ID = 1026
        private val INSTANCE = ShowListenUtils()

        @JvmStatic
        fun getInstace(): ShowListenUtils = INSTANCE
    }
}
