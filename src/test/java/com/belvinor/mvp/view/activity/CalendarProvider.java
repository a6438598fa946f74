/*
 * Stands in for the device calendar with an in-memory SQLite database, whose three tables are
 * created in onCreate. query and insert take the table name from the Uri's last path segment, so a
 * Uri ending in events works on the events table. getType gives null, and delete and update change
 * nothing.
 */
package com.belvinor.mvp.view.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's calendar, which Robolectric lacks: its calendars, events and reminders as tables of
 * the columns the app writes, the ones the real provider requires not null.
 */
public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // With a null path, create gives an in-memory database, so each provider instance starts
        // with empty tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT NOT NULL, account_type TEXT NOT NULL,"
                + " name TEXT, calendar_displayName TEXT, ownerAccount TEXT, calendar_access_level INTEGER,"
                + " calendar_color INTEGER, visible INTEGER, sync_events INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL, title TEXT,"
                + " dtstart INTEGER NOT NULL, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT NOT NULL, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, minutes INTEGER, method INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The last path segment is used as the table name unchecked, so a segment that names no
        // table makes db.query throw.
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws when a NOT NULL column is left out, such as an event without
        // dtstart, rather than returning -1. The new row id is appended to the Uri.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Reports no rows deleted; update below likewise reports none changed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
