/*
 * Lists the user's upcoming calendar reservations grouped by day. initData reads every event
 * through CalendarReminderUtils, keeps those later than now, and sorts them into five buckets:
 * today, and the days matched by DateUtil.isOneDay with offsets -1 to -4. Each non-empty bucket
 * becomes a header row followed by its events, and the flattened list goes to ReservationAdapter.
 * Events that match no bucket are left out.
 */
package com.belvinor.mvp.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.format.DateUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.commonlib.utils.DateUtil
import com.belvinor.R
import com.belvinor.mvp.adapter.ReservationAdapter
import com.belvinor.mvp.bean.CalendarData
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.utils.CalendarReminderUtils
import com.belvinor.utils.DensityUtil
import com.belvinor.weiget.RecycleViewDivider
import com.belvinor.weiget.TvTitleBar

/**
 * 我的预约
 */
class ReservationActivity : TMBaseActivity() {

    private val mAdapter by lazy { ReservationAdapter() }
    private lateinit var emptyLayout: RelativeLayout
    private lateinit var emptyContent: TextView
    private lateinit var recyclerView: RecyclerView

    override fun layoutId(): Int {
        return R.layout.activity_reservation
    }

    override fun initView() {
        val titleBar = findViewById<TvTitleBar>(R.id.reservation_title)
        titleBar.setTvTitleText("我的预约")
        titleBar.ivReturn.setOnClickListener {
            finish()
        }
        emptyLayout = findViewById(R.id.reservation_empty_rl)
        emptyContent = findViewById(R.id.empty_content)
        emptyContent.text = "无预约内容"
        recyclerView = findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // A transparent divider only adds 10dp of space between rows.
        recyclerView.addItemDecoration(
            RecycleViewDivider(
                this,
                RecyclerView.HORIZONTAL,
                DensityUtil.dp2px(this, 10f),
                Color.parseColor("#00000000")
            )
        )
        recyclerView.adapter = mAdapter
        initData()
    }

    fun initData() {
        val listData: ArrayList<CalendarData> = java.util.ArrayList<CalendarData>()
        val calendarDataList =
            CalendarReminderUtils.getAllCalendarEvent(this@ReservationActivity)
        for (data in calendarDataList) {
            // Only strictly future events count; one at exactly the current millisecond is
            // dropped.
            if (data.timeStamp > System.currentTimeMillis()) {
                listData.add(data)
            }
        }
        // Visibility follows the count of future events, before they are bucketed.
        if (listData.isNotEmpty()) {
            emptyLayout.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.VISIBLE
        }
        //今天
        val zero = ArrayList<CalendarData>()
        //明天
        val one = ArrayList<CalendarData>()
        //后天
        val two = ArrayList<CalendarData>()
        //3
        val three = ArrayList<CalendarData>()
        //4
        val four = ArrayList<CalendarData>()
        // Only the first matching branch applies, so an event lands in at most one bucket; within
        // a bucket, events keep the order returned by getAllCalendarEvent.
        for (data in listData) {
            val timestamp = data.timeStamp
            if (DateUtils.isToday(timestamp)) {
                zero.add(data)
            } else if (DateUtil.isOneDay(timestamp, -1)) {
                one.add(data)
            } else if (DateUtil.isOneDay(timestamp, -2)) {
                two.add(data)
            } else if (DateUtil.isOneDay(timestamp, -3)) {
                three.add(data)
            } else if (DateUtil.isOneDay(timestamp, -4)) {
                four.add(data)
            }
        }
        val resultList = java.util.ArrayList<CalendarData>()
        // The header is a CalendarData built from a string alone, made of the month and weekday of
        // the bucket's first event, e.g. "<month> <weekday>". The same steps repeat for each later
        // bucket, so the headers come out in the order today then offsets -1 to -4.
        if (zero.isNotEmpty()) {
            val month = DateUtil.getMonthFormat(zero[0].timeStamp)
            val week = DateUtil.getWeek(zero[0].timeStamp)
            val date = String.format("%s %s", month, week)
            resultList.add(CalendarData(date))
            resultList.addAll(zero)
        }
        if (one.isNotEmpty()) {
            val month = DateUtil.getMonthFormat(one[0].timeStamp)
            val week = DateUtil.getWeek(one[0].timeStamp)
            val date = String.format("%s %s", month, week)
            resultList.add(CalendarData(date))
            resultList.addAll(one)
        }
        if (two.isNotEmpty()) {
            val month = DateUtil.getMonthFormat(two[0].timeStamp)
            val week = DateUtil.getWeek(two[0].timeStamp)
            val date = String.format("%s %s", month, week)
            resultList.add(CalendarData(date))
            resultList.addAll(two)
        }
        if (three.isNotEmpty()) {
            val month = DateUtil.getMonthFormat(three[0].timeStamp)
            val week = DateUtil.getWeek(three[0].timeStamp)
            val date = String.format("%s %s", month, week)
            resultList.add(CalendarData(date))
            resultList.addAll(three)
        }
        if (four.isNotEmpty()) {
            val month = DateUtil.getMonthFormat(four[0].timeStamp)
            val week = DateUtil.getWeek(four[0].timeStamp)
            val date = String.format("%s %s", month, week)
            resultList.add(CalendarData(date))
            resultList.addAll(four)
        }
        // setList replaces all rows at once; with no future events the list is emptied and only
        // the empty layout shows.
        mAdapter.setList(resultList)
    }

    override fun getClassName(): String {
        return "我的预约"
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ReservationActivity::class.java))
        }
    }
}
