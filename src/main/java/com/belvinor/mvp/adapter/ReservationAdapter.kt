/*
 * Shows day headers and programme rows in one layout, telling them apart only by whether date is
 * null.
 */
package com.belvinor.mvp.adapter

import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import com.belvinor.R
import com.belvinor.mvp.bean.CalendarData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The reservations: a day's header row (its date), then that day's programmes (start time, title). */
class ReservationAdapter : BaseQuickAdapter<CalendarData, BaseViewHolder>(R.layout.item_reservation) {

    override fun convert(holder: BaseViewHolder, item: CalendarData) {
        // A header shows its date alone. A programme row shows timeStamp as 24-hour HH:mm, for
        // example 20:05, then two spaces and the title.
        holder.setText(R.id.reservation_text, item.date ?: "${DateFormat.format("HH:mm", item.timeStamp)}  ${item.title}")
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
            if (item.date != null) R.color.reservation_header else R.color.white))
    }
}
