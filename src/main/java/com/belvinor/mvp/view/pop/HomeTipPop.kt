/*
 * Popup that shows the title and content of a HomeTipBean. It cannot be closed by touching outside
 * it. The confirm and weChat buttons each route to their own jump target. The first tap on either
 * button only sets jumped, a second tap dismisses the popup, and onResume dismisses it once a jump
 * has happened. Cancel always dismisses.
 */
package com.belvinor.mvp.view.pop

import android.content.Context
import android.widget.TextView
import com.commonlib.utils.AppVersionUtil
import com.tencent.mmkv.MMKV
import com.belvinor.R
import com.belvinor.constant.CommonData
import com.belvinor.mvp.bean.HomeTipBean
import razerdp.basepopup.BasePopupWindow

class HomeTipPop(val hostContext: Context, val homeTipBean: HomeTipBean) :
    BasePopupWindow(hostContext) {
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var weChat: TextView
    private lateinit var confirm: TextView
    private lateinit var cancel: TextView
    private val mmkv: MMKV = MMKV.defaultMMKV()
    /**
     * Shared by both jump buttons, so a tap on confirm followed by a tap on weChat also dismisses
     * the popup.
     */
    var jumped = false

    init {
        setContentView(R.layout.pop_home_tip)
        setOutSideTouchable(false)
        setOutSideDismiss(false)
        title = findViewById(R.id.title)
        description = findViewById(R.id.description)
        confirm = findViewById(R.id.confirm)
        cancel = findViewById(R.id.cancel)
        weChat = findViewById(R.id.weChat)
        title.text = homeTipBean.title
        description.text = homeTipBean.content
        confirm.setOnClickListener {
            CommonData.router(hostContext, homeTipBean.confirmJump)
            // The key joins the channel and the version code with no separator. For example,
            // channel "a" and version 12 give "home_tip_confirm_a12".
            mmkv.encode("home_tip_confirm_" + AppVersionUtil.getChannel(hostContext) + AppVersionUtil.getVersionCode(hostContext), true)
            if (jumped) {
                dismiss()
            } else {
                jumped = true
            }
        }
        cancel.setOnClickListener {
            dismiss()
        }
        weChat.setOnClickListener {
            CommonData.router(hostContext, homeTipBean.kfJump)
            if (jumped) {
                dismiss()
            } else {
                jumped = true
            }
        }

    }

    /**
     * Meant to be called from the host's onResume. When the user comes back after a jump, the
     * popup closes without a second tap.
     */
    fun onResume() {
        if (jumped && isShowing) {
            dismiss()
        }

    }
}
