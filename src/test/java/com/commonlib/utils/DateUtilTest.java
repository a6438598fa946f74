/*
 * Pins DateUtil's four formats on one fixed local time, and checks that isOneDay matches a time
 * only against the day its offset selects.
 */
package com.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtilTest {

    @Test
    public void formatsAsTheReportsAndTheReservationListShowThem() {
        // GregorianCalendar builds the time in the default zone, so the expected strings hold only
        // if DateUtil formats in that same zone.
        long time = new GregorianCalendar(2024, Calendar.MAY, 1, 8, 30, 5).getTimeInMillis();
        assertEquals("2024-05-01", DateUtil.getDateFormat(time));
        assertEquals("2024-05-01 08:30:05", DateUtil.getDateFormatter(time));
        assertEquals("05月01日", DateUtil.getMonthFormat(time));
        assertEquals("星期三", DateUtil.getWeek(time));
    }

    @Test
    public void isOneDayCountsDaysBackFromToday() {
        Calendar tomorrowEvening = Calendar.getInstance();
        tomorrowEvening.add(Calendar.DAY_OF_YEAR, 1);
        // Hour 23 of tomorrow keeps the time well inside that day, whatever the minutes are when
        // the test runs.
        tomorrowEvening.set(Calendar.HOUR_OF_DAY, 23);
        long time = tomorrowEvening.getTimeInMillis();
        // A time late tomorrow matches offset -1 only; offsets 0 and -2 miss it.
        assertTrue(DateUtil.isOneDay(time, -1));
        assertFalse(DateUtil.isOneDay(time, 0));
        assertFalse(DateUtil.isOneDay(time, -2));
    }
}
