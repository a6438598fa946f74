package com.belvinor.mvp.view

import android.content.Context
import android.os.Looper
import com.belvinor.utils.FileUtils
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.nio.file.Files

/** Runs the main looper until the screen shows what its server answers bring, or fails after 10 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** Downloads and unpacks the columns' channel data from the server, as the home screen does. */
fun downloadChannels(context: Context, serverUrl: String, vararg fileCodes: String) {
    for (fileCode in fileCodes) {
        val zip = File(context.filesDir, "$fileCode.zip")
        URL(serverUrl + "television/file/$fileCode.zip").openStream().use { Files.copy(it, zip.toPath()) }
        FileUtils.unZipFiles(context.filesDir.toString() + File.separator + "television", zip)
    }
}
