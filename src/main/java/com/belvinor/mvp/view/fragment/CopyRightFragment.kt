package com.belvinor.mvp.view.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.belvinor.R
import com.belvinor.mvp.view.fragment.base.BaseFragment

/** A column that may not be shown here: its copyright notice in place of the channels. */
class CopyRightFragment : BaseFragment() {

    override fun layoutId(): Int = R.layout.fragment_copy_right

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.copy_right_content).text = requireArguments().getString("copyrightContent")
    }

    companion object {
        fun newInstance(copyrightContent: String?): BaseFragment =
            CopyRightFragment().apply { arguments = bundleOf("copyrightContent" to copyrightContent) }
    }
}
