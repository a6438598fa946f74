/*
 * Shows a list of game rooms for the tag passed to newInstance. Both loadData and refreshList ask
 * a new GameLivePresenter for that tag's rooms. The presenter answers through gameRooms, which
 * replaces the list. A click opens LivePlayerActivity with the room's path, name and source, and
 * the game player type.
 */
package com.belvinor.mvp.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.mvp.bean.GameRoomBean
import com.belvinor.mvp.contract.GameLiveContract
import com.belvinor.mvp.presenter.GameLivePresenter
import com.belvinor.mvp.view.activity.LivePlayerActivity
import com.belvinor.mvp.view.fragment.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** One game type's page of game live: its live rooms, each opening in the game player. */
class DouYuFragment : BaseFragment(), GameLiveContract.RoomView {

    /**
     * Each row shows only the room name, in the item_name layout.
     */
    private val roomAdapter = object : BaseQuickAdapter<GameRoomBean, BaseViewHolder>(R.layout.item_name) {
        override fun convert(holder: BaseViewHolder, item: GameRoomBean) {
            holder.setText(R.id.item_name, item.name)
        }
    }

    override fun layoutId() = R.layout.fragment_dou_yu

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.dou_yu_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = roomAdapter
        }
        roomAdapter.setOnItemClickListener { _, _, position ->
            val room = roomAdapter.getItem(position)
            // The room's path, name and source go to the player as extras, and playerType "game"
            // picks the game player.
            startActivity(Intent(context, LivePlayerActivity::class.java).putExtra("path", room.path)
                .putExtra("title", room.name).putExtra("from", room.from).putExtra("playerType", "game"))
        }
    }

    override fun loadData() = refreshList()

    override fun refreshList() {
        // A new presenter is made for each request. The tag is read from the arguments, so the
        // fragment has to be made through newInstance, or requireArguments throws.
        GameLivePresenter(this).getGameRooms(requireArguments().getString(TAG))
    }

    override fun gameRooms(rooms: ArrayList<GameRoomBean>?) {
        // The rows are replaced by the rooms received.
        roomAdapter.setList(rooms)
    }

    /** The page name with the game type's. */
    override fun getClassName(): String = requireArguments().getString(CLASS_NAME).orEmpty()

    /**
     * These argument keys are shared by newInstance, refreshList and getClassName.
     */
    companion object {
        private const val TAG = "tag"
        private const val CLASS_NAME = "className"

        /** The page of the game type with this tag. */
        @JvmStatic
        fun newInstance(tag: String, className: String): BaseFragment = DouYuFragment().apply {
            // Stores both the tag and the page name, so they survive the fragment being re-created
            // from its arguments.
            arguments = Bundle().apply {
                putString(TAG, tag)
                putString(CLASS_NAME, className)
            }
        }
    }
}
