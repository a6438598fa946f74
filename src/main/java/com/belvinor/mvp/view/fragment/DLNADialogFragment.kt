package com.belvinor.mvp.view.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.belvinor.dataReport.TD
import com.dravera.dlna.DLNAManager
import com.dravera.dlna.bean.MediaInfo
import com.dravera.dlna.listener.DLNAControlCallback
import org.fourthline.cling.model.meta.Device
import org.fourthline.cling.support.model.PositionInfo

/**
 * The projection dialog: lists the renderers the casting module has found on the network and
 * plays the stream on the one chosen; without any, it says so.
 */
class DLNADialogFragment(
    private val activity: FragmentActivity,
    private var url: String?,
    private val pageName: String,
    private val listener: ProjectionListener
) : DialogFragment() {
    private var device: Device? = null

    /** What happens to a projection: it plays url, it moved on, or it failed. */
    interface ProjectionListener {
        fun onPlay(url: String)

        fun onPositionChanged(positionInfo: PositionInfo?)

        fun onError(error: String?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val devices = DLNAManager.getDevices()
        val builder = AlertDialog.Builder(activity).setTitle("选择投屏设备")
        if (devices.isEmpty()) {
            builder.setMessage("未发现可投屏的设备，请确认电视与手机连接同一WiFi").setPositiveButton("知道了", null)
        } else {
            builder.setItems(devices.map { it.displayString }.toTypedArray()) { _, which ->
                device = devices[which]
                TD.report(activity, "投屏", "选择设备", pageName)
                project()
            }
        }
        return builder.create()
    }

    /** The stream the player was playing when casting began. */
    fun setOriginUrl(url: String) {
        this.url = url
    }

    /** The stream to cast now (another line or channel); it replaces the one on the TV. */
    fun setPlayUrl(url: String) {
        this.url = url
        if (device != null) project()
    }

    private fun project() {
        val player = DLNAManager.getDlnaPlayer() ?: return
        val playUrl = url ?: return
        player.setDevice(device)
        player.setDataSource(MediaInfo().apply {
            mediaType = 2
            uri = playUrl
        })
        player.start(object : DLNAControlCallback {
            override fun onSuccess() = listener.onPlay(playUrl)

            override fun onFailure(message: String?) = listener.onError(message)
        })
    }
}
