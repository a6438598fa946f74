/*
 * Downloads an APK with OkDownloader when the broadcast arrives, then opens the system installer
 * on the file or shows a failure toast.
 */
package com.belvinor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.belvinor.utils.FileOperateUtil
import com.belvinor.utils.OkDownloader
import com.commonlib.utils.TVToast
import java.io.File

/**
 * Registered by the home screen (LocalBroadcastManager, action ACTION after the package name):
 * downloads the APK at the extra "url" as "name" into the temp folder, then hands it to the
 * package installer.
 */
class DownApkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without "url" is ignored.
        val url = intent.getStringExtra("url") ?: return
        // Without "name", the last path segment is used, so ".../app-1.apk" becomes "app-1.apk".
        val name = intent.getStringExtra("name") ?: url.substringAfterLast('/')
        val app = context.applicationContext
        // Both results are posted to the main thread, where the installer is started and the toast
        // is shown.
        val main = Handler(Looper.getMainLooper())
        OkDownloader.get().download(url, FileOperateUtil.getFileOperateUtil(app).tempSavePath, name,
            object : OkDownloader.OnDownloadListener {
                override fun onDownloadSuccess(file: File) {
                    main.post { install(app, file) }
                }

                override fun onDownloadFailed(e: Exception) {
                    main.post { TVToast.show(app, "下载失败,请稍后重试") }
                }

                override fun onDownloading(progress: Int) {
                }
            })
    }

    private fun install(context: Context, apk: File) {
        // The authority must match a FileProvider declared with packageName + ".fileprovider".
        // Otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", apk)
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context.
        // The read grant lets the installer open the content URI.
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    companion object {
        const val ACTION = ".YKVideoPlayerActivityToDeskTopActivity"
    }
}
