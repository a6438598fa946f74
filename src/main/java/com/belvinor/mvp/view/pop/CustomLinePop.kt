package com.belvinor.mvp.view.pop

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.constant.ConstParams
import com.belvinor.db.ahibernate.dao.impl.LocalCustomImpl
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.mvp.adapter.PlayerTextAdapter
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

/**
 * The lines of the custom channel playing (a local one of several lines, found by its title); a
 * tap plays that line.
 */
class CustomLinePop(context: Context) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.pop_custom_line)
        // If no channel has that title or it has no sourceUrls, the list is empty and the pop
        // shows no rows.
        val lines = LocalCustomImpl(context).findChannel(ConstParams.getInstance().title)?.sourceUrls ?: emptyList()
        val adapter = PlayerTextAdapter()
        adapter.setList(lines.indices.map { context.getString(R.string.play_line, it + 1) })
        // indexOf gives -1 when the current path is none of the lines.
        adapter.selected = lines.indexOf(ConstParams.getInstance().path)
        // The path is set before the event is posted, so any handler of the event already sees the
        // new line.
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            ConstParams.getInstance().path = lines[position]
            EventBus.getDefault().post(RefreshEvent(null, position))
        }
        val list: RecyclerView = findViewById(R.id.custom_line_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }
}
