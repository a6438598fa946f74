package com.belvinor.mvp.view.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.fourthline.cling.support.model.PositionInfo

/**
 * The projection dialog: lists the renderers found on the network to play url on. Minimal, for
 * the video players: no renderer is ever found in this build (the cling stand-in), so it says so.
 */
class DLNADialogFragment(
    private val activity: FragmentActivity,
    private val url: String?,
    private val pageName: String,
    private val listener: ProjectionListener
) : DialogFragment() {

    /** What happens to a projection: it plays url, it moved on, or it failed. */
    interface ProjectionListener {
        fun onPlay(url: String)

        fun onPositionChanged(positionInfo: PositionInfo?)

        fun onError(error: String?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setTitle("选择投屏设备")
                .setMessage("未发现可投屏的设备，请确认电视与手机连接同一WiFi")
                .setPositiveButton("知道了", null)
                .create()
    }
}
