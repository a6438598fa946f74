/*
 * Fills a Robolectric calendar content provider with reminders through CalendarReminderUtils and
 * checks how the reservation screen lists them. With no reminders the screen shows its empty
 * state. Otherwise it lists a date header row per day followed by one time-and-title row per
 * reminder. A reminder for yesterday is added to show that past reservations are left out.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.R;
import com.belvinor.utils.CalendarReminderUtils;
import com.commonlib.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

    /**
     * Returns the time in milliseconds of 20:00 on the day that many days from now; seconds and
     * milliseconds keep their current values, which still format as 20:00.
     */
    private static long daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        day.set(Calendar.HOUR_OF_DAY, 20);
        day.set(Calendar.MINUTE, 0);
        return day.getTimeInMillis();
    }

    private static void reserve(String title, long start) {
        // Each reminder lasts thirty minutes: 30 * 60 * 1000 = 1,800,000 ms after its start.
        CalendarReminderUtils.addCalendarEvent(RuntimeEnvironment.getApplication(), title, start, start + 30 * 60 * 1000);
    }

    private static ReservationActivity page() {
        return Screens.start(ReservationActivity.class, ReservationActivity.Companion::startActivity);
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void reservationsShowGroupedByDayAndNoneShowsTheEmptyState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        assertEquals(View.VISIBLE, page().findViewById(R.id.reservation_empty_rl).getVisibility());

        reserve("新闻联播", daysAhead(1));
        reserve("天气预报", daysAhead(1) + 30 * 60 * 1000);
        reserve("焦点访谈", daysAhead(2));
        reserve("昨天的节目", daysAhead(-1));
        ReservationActivity page = page();
        assertEquals(View.GONE, page.findViewById(R.id.reservation_empty_rl).getVisibility());
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Five rows: a header for tomorrow, its two reminders at 20:00 and 20:30, a header for the
        // day after, and its one reminder; yesterday's reminder adds none.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(DateUtil.getMonthFormat(daysAhead(1)) + " " + DateUtil.getWeek(daysAhead(1)), row(list, 0));
        assertEquals("20:00  新闻联播", row(list, 1));
        assertEquals("20:30  天气预报", row(list, 2));
        assertEquals(DateUtil.getMonthFormat(daysAhead(2)) + " " + DateUtil.getWeek(daysAhead(2)), row(list, 3));
        assertEquals("20:00  焦点访谈", row(list, 4));
    }
}
