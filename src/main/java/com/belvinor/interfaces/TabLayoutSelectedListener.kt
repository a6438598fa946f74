package com.belvinor.interfaces

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout

/** Shows the selected tab's title in bold on the screen (context) whose tab strip it listens to. */
class TabLayoutSelectedListener(context: Context) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = setBold(tab, true)

    override fun onTabUnselected(tab: TabLayout.Tab) = setBold(tab, false)

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    private fun setBold(tab: TabLayout.Tab, bold: Boolean) {
        tab.view.children.filterIsInstance<TextView>().forEach {
            it.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
