/*
 * Wraps one private SharedPreferences file behind a process-wide instance. init must run before
 * any getInstance call, which otherwise throws; every read returns the given default, or 0, 0L or
 * "" for an absent key, and every write is applied at once in memory and saved to disk in the
 * background.
 */
package com.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. The application calls init(Context) once
 * at start; every screen then uses getInstance().
 */
public class PreferencesUtil {

    private static final String FILE_NAME = "app_preferences";

    private static PreferencesUtil instance;

    private final SharedPreferences preferences;

    private PreferencesUtil(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // The application context keeps the instance from holding an activity; a second init
        // replaces the instance but opens the same file.
        instance = new PreferencesUtil(context.getApplicationContext());
    }

    public static synchronized PreferencesUtil getInstance() {
        // Failing loudly here makes a missed init show at the first read rather than as a null
        // pointer later.
        if (instance == null) {
            throw new IllegalStateException("PreferencesUtil.init(Context) has not been called");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * For example, getInt("count") on a key never written returns 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /** An absent key reads as "", never null. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        // An absent key returns defValue, so passing null can return null.
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() returns no result; a read right after, in this process, already sees the new
        // value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
