/*
 * Shows an AlertDialog of the R.array.player_more items, and reports each tap with the item's text
 * first. Item 0 posts a TimedCloseEvent for whoever listens to it. Any other item opens feedback
 * marked "in_player", with the playing channel's id.
 */
package com.belvinor.mvp.view.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.TimedCloseEvent
import com.belvinor.mvp.view.activity.MoreFeedbackActivity
import org.greenrobot.eventbus.EventBus

/** The player's "更多" menu: the sleep timer and feedback on the channel playing. */
class PlayerMoreDialogFragment(private val activity: FragmentActivity, private val className: String) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity).setItems(R.array.player_more) { _, which ->
            TD.reportTdVertical(activity, className, resources.getStringArray(R.array.player_more)[which])
            // Only index 0 is handled on its own, so any item added to the array after it opens
            // feedback.
            if (which == 0) {
                EventBus.getDefault().post(TimedCloseEvent())
            } else {
                activity.startActivity(Intent(activity, MoreFeedbackActivity::class.java)
                    .putExtra("systemModule", "in_player")
                    .putExtra("televisionId", ConstParams.getInstance().tvModel?.televisionId ?: 0))
            }
        }.create()

    /** The results of permissions asked from the menu: none of its items asks one. */
    fun permissions(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }
}
