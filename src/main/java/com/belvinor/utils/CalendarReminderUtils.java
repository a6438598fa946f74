package com.belvinor.utils;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.belvinor.mvp.bean.CalendarData;

import java.util.ArrayList;
import java.util.List;

/** The reminders (reserved programmes) in the device's calendar. */
public class CalendarReminderUtils {

    /** Every event in the calendar, by start time; none without the permission to read it. */
    public static List<CalendarData> getAllCalendarEvent(Context context) {
        List<CalendarData> events = new ArrayList<>();
        if (!PermissionUtils.checkPermission(context, Manifest.permission.READ_CALENDAR)) {
            return events;
        }
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART},
                CalendarContract.Events.DELETED + " = 0", null, CalendarContract.Events.DTSTART + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                events.add(new CalendarData(null, cursor.getString(0), cursor.getLong(1)));
            }
        }
        return events;
    }
}
