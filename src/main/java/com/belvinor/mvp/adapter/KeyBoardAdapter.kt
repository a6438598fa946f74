/*
 * Draws every keypad key with the one item_keyboard layout, registered for each KeyType code;
 * convert puts a fixed delete label on the DELETE key and the keyEvent text on the others.
 */
package com.belvinor.mvp.adapter

import android.view.View
import com.belvinor.R
import com.belvinor.mvp.bean.KeyType
import com.belvinor.mvp.bean.KeyboardBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The password keypad; each key's view type is its KeyType code. */
class KeyBoardAdapter(data: MutableList<KeyboardBean>) :
    BaseMultiItemQuickAdapter<KeyboardBean, BaseViewHolder>(data) {
    init {
        KeyType.values().forEach { addItemType(it.code, R.layout.item_keyboard) }
    }

    override fun convert(holder: BaseViewHolder, item: KeyboardBean) {
        holder.setText(R.id.key_text, if (item.type == KeyType.DELETE) "删除" else item.keyEvent)
        // INVISIBLE rather than GONE keeps the EMPTY key's space in the layout while showing
        // nothing.
        holder.itemView.visibility = if (item.type == KeyType.EMPTY) View.INVISIBLE else View.VISIBLE
    }
}
