/*
 * Lists the sleep-timer choices as text rows and, on a pick, starts or stops TimeClosureService
 * and then closes the page. Row positions match the minutes array one to one, so the label built
 * for each entry and the value read back on click come from the same index.
 */
package com.belvinor.mvp.view.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.R
import com.belvinor.mvp.adapter.PlayerTextAdapter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.service.TimeClosureService
import com.belvinor.weiget.TvTitleBar
import com.commonlib.utils.TVToast

/** The sleep timer: playback stops when the minutes chosen have passed; "不开启" turns it off. */
class TimeClosureActivity : TMBaseActivity() {
    /**
     * Index order is row order. The 0 entry is the off choice, and any other value gets a row
     * labelled with its minutes.
     */
    private val minutes = intArrayOf(0, 15, 30, 60, 90)

    override fun layoutId() = R.layout.activity_title_list

    override fun initView() {
        val titleBar: TvTitleBar = findViewById(R.id.title_list_bar)
        titleBar.setTvTitleText(getString(R.string.time_closure))
        titleBar.ivReturn.setOnClickListener { finish() }
        val adapter = PlayerTextAdapter()
        // A 0 gets the off label. Any other value fills the time_closure_minutes string, so 30
        // shows that text with 30 in it.
        adapter.setList(minutes.map { if (it == 0) getString(R.string.time_closure_off) else getString(R.string.time_closure_minutes, it) })
        adapter.setOnItemClickListener { _, _, position ->
            if (minutes[position] == 0) {
                TimeClosureService.stop(this)
            } else {
                TimeClosureService.start(this, minutes[position])
            }
            // The toast repeats the chosen row's label, and the page closes whichever row was
            // picked.
            TVToast.show(this, adapter.getItem(position))
            finish()
        }
        val list: RecyclerView = findViewById(R.id.title_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.setBackgroundResource(R.color.live_page)
    }
}
