/*
 * Shows the column names as a three-column grid of text rows. setCategoryNames fills them, and
 * show(current) marks the matching name before displaying. A click closes the dialog and then
 * passes the row index to the listener given through setListener.
 */
package com.belvinor.mvp.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.mvp.adapter.PlayerTextAdapter

/** Every column of the live page, the shown one marked; a pick goes to the listener by index. */
class AllCategoryDialog(context: Context) : Dialog(context) {

    fun interface Listener {
        fun onCategory(index: Int)
    }

    private val adapter = PlayerTextAdapter()
    private var listener: Listener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@AllCategoryDialog.adapter
            setBackgroundColor(ContextCompat.getColor(context, R.color.player_panel))
        })
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            // The index is the row's position in the names last given. With no listener set, a
            // click only closes the dialog.
            listener?.onCategory(position)
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setCategoryNames(names: List<String>) {
        adapter.setNewInstance(names.toMutableList())
    }

    fun show(current: String) {
        // indexOf gives -1 when current is not among the names, and selected then gets that -1.
        adapter.selected = adapter.data.indexOf(current)
        show()
    }
}
