/*
 * Reads events from the device calendar provider and writes new events, each with an alert at its
 * start, into a local calendar owned by the app. That calendar is found by account name and
 * created the first time an event is added.
 */
package com.belvinor.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.belvinor.mvp.bean.CalendarData;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The reminders (reserved programmes) in the device's calendar. */
public class CalendarReminderUtils {
    /** The app's own local calendar, which its reminders are written to. */
    private static final String ACCOUNT = "我的预约";

    /** Every event in the calendar, by start time; none without the permission to read it. */
    public static List<CalendarData> getAllCalendarEvent(Context context) {
        List<CalendarData> events = new ArrayList<>();
        // Without READ_CALENDAR, an empty list is returned instead of a SecurityException from the
        // query.
        if (!PermissionUtils.checkPermission(context, Manifest.permission.READ_CALENDAR)) {
            return events;
        }
        // The query covers every calendar on the device, not only the app's, and skips rows marked
        // deleted. try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART},
                CalendarContract.Events.DELETED + " = 0", null, CalendarContract.Events.DTSTART + " ASC")) {
            // A null cursor, which the provider may return, just leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                // Columns follow the projection order: 0 is the title and 1 is the start in ms.
                events.add(new CalendarData(null, cursor.getString(0), cursor.getLong(1)));
            }
        }
        return events;
    }

    /** Writes the event from start to end (ms) to the app's calendar, with a reminder at its start. */
    public static void addCalendarEvent(Context context, String title, long start, long end) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        // calendarId may insert the app's calendar before this event is written.
        event.put(Events.CALENDAR_ID, calendarId(resolver));
        event.put(Events.TITLE, title);
        event.put(Events.DTSTART, start);
        event.put(Events.DTEND, end);
        event.put(Events.HAS_ALARM, 1);
        // The provider requires a time zone when inserting an event.
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        ContentValues reminder = new ContentValues();
        // The new event's id is parsed from the URI the insert returns. If the insert returns
        // null, parseId throws and no reminder is written.
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(resolver.insert(Events.CONTENT_URI, event)));
        // Zero minutes puts the alert at the event's start time.
        reminder.put(Reminders.MINUTES, 0);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        resolver.insert(Reminders.CONTENT_URI, reminder);
    }

    /** The id of the app's calendar, added as a local one the first time. */
    private static long calendarId(ContentResolver resolver) {
        // Only the account name is matched, and the first matching calendar is used.
        try (Cursor cursor = resolver.query(Calendars.CONTENT_URI, new String[]{Calendars._ID},
                Calendars.ACCOUNT_NAME + " = ?", new String[]{ACCOUNT}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(Calendars.NAME, ACCOUNT);
        calendar.put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        calendar.put(Calendars.OWNER_ACCOUNT, ACCOUNT);
        calendar.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        calendar.put(Calendars.CALENDAR_COLOR, 0xFFFFA500);
        calendar.put(Calendars.VISIBLE, 1);
        calendar.put(Calendars.SYNC_EVENTS, 1);
        // The provider only accepts a new calendar when the call is marked as a sync adapter and
        // names the account and its type in the URI.
        Uri asLocalAccount = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        // The id of the newly created calendar is read from the returned URI.
        return ContentUris.parseId(resolver.insert(asLocalAccount, calendar));
    }
}
