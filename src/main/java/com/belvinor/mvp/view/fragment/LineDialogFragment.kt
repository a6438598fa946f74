/*
 * Shows a dialog where the user enters one stream address, checks it, and hands a new
 * CustomEditLineBean to the caller. onCreateView inflates the layout, binds the two views,
 * attaches the confirm listener and sizes the window. On a click, the handler checks the prefix
 * and rejects an address already in mutableList for the same type. It then builds the bean for
 * ONLINE or LOCAL, invokes callback and dismisses.
 */
package com.belvinor.mvp.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.commonlib.utils.TVToast
import com.belvinor.R
import com.belvinor.mvp.bean.CustomEditLineBean
import com.belvinor.mvp.bean.CustomTvType
import com.belvinor.mvp.bean.TelevisionSource
import com.belvinor.utils.DensityUtil

/**
 * Adds one line to mutableList through callback. mutableList is only read, for the duplicate
 * check; if callback is null, a valid URL still dismisses the dialog but nothing is added. The
 * defaults give the framework its no-argument constructor; a dialog it restores has lost the
 * list and callback, and closes.
 */
class LineDialogFragment(val mutableList: MutableList<CustomEditLineBean> = mutableListOf(), val type: CustomTvType = CustomTvType.ONLINE, val callback: ((CustomEditLineBean) -> Unit)? = null) : DialogFragment() {
    /**
     * Resolves through requireActivity on each access, so using it after the dialog is detached
     * throws IllegalStateException.
     */
    private val mActivity: FragmentActivity get() = requireActivity()
    /**
     * Both views are set in bindViews and stay null until onCreateView runs.
     */
    private var descriptionView: EditText? = null
    private var confirmView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.pop_line, null)
        bindViews(view)
        setConfirmListener()

        // Left and right padding of 40 dp on the decor view, together with the MATCH_PARENT width
        // below, makes the dialog the screen width minus 40 dp on each side.
        val padding = 40
        val window = dialog?.window
        window?.decorView?.setPadding(DensityUtil.dp2px(mActivity, padding.toFloat()), 0, DensityUtil.dp2px(mActivity, padding.toFloat()), 0)

        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params

        return view
    }

    private fun setConfirmListener() {
        confirmView?.setOnClickListener {
            val url = descriptionView?.text?.trim().toString()
            if (!(url.startsWith("mms://") || url.startsWith("rtmp://") || url.startsWith("http://") || url.startsWith("https://"))) {
                TVToast.show(mActivity, "url格式不正确,请检查后再提交")
                return@setOnClickListener
            }
            // Duplicates are found by exact string match, and only against the field that belongs
            // to this dialog's type. ONLINE entries without an onlineSource contribute null, which
            // never equals an address typed here.
            val list = when (type) {
                CustomTvType.ONLINE -> mutableList.map { it.onlineSource?.url }.toMutableList()
                CustomTvType.LOCAL -> mutableList.map { it.localSource }.toMutableList()
            }
            if (list.contains(url)) {
                TVToast.show(mActivity, "此播放链接已添加,换个其他的吧")
                return@setOnClickListener
            }
            when (type) {
                CustomTvType.ONLINE -> {
                    callback?.invoke(
                        CustomEditLineBean(
                            localSource = null,
                            onlineSource = TelevisionSource(null, url),
                            text = url,
                            type = CustomTvType.ONLINE
                        )
                    )
                }

                CustomTvType.LOCAL -> {
                    callback?.invoke(CustomEditLineBean(localSource = url, onlineSource = null, type = CustomTvType.LOCAL))
                }
            }
            // Reached only after both checks pass; on a failure the dialog stays open so the text
            // can be corrected.
            dismiss()
        }
    }

    private fun bindViews(view: View?) {
        descriptionView = view?.findViewById(R.id.description)
        confirmView = view?.findViewById(R.id.confirm)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        manager.apply {
            // Both transactions are queued in this order, so the removal is applied before the add
            // done by super.show. Removing a fragment that was never added has no effect.
            beginTransaction().remove(this@LineDialogFragment).commit()
        }
        super.show(manager, tag)
    }
}
