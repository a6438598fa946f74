package com.belvinor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belvinor.constant.Const;
import com.belvinor.mvp.view.activity.AdolescentModePassword;
import com.belvinor.mvp.view.activity.PageType;
import com.commonlib.utils.DateUtil;
import com.commonlib.utils.PreferencesUtil;

/**
 * Youth mode's daily time limit. While it runs (the home screen starts it when youth mode is on,
 * and stops it), each minute adds one to the minutes used today (Const.ADOLESCENT_MODE_TIME), a
 * count that starts again on a new day. Once the day's minutes are used up it asks for the password
 * (AdolescentModePassword, VERIFY), which resets the count and starts this again.
 */
public class TimerService extends Service {
    /** Minutes of use a day. */
    public static final int DAILY_MINUTES = 40;
    /** PreferencesUtil, String: the day (yyyy-MM-dd) the count of minutes is for. */
    static final String COUNT_DAY = "adolescent_mode_day";
    private static final long MINUTE = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    public static void start(Context context) {
        context.startService(new Intent(context, TimerService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TimerService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        check();
        return START_NOT_STICKY;
    }

    private void tick() {
        PreferencesUtil.getInstance().putInt(Const.ADOLESCENT_MODE_TIME, minutesToday() + 1);
        check();
    }

    /** Asks for the password once the day's minutes are used up, else counts on. */
    private void check() {
        if (minutesToday() < DAILY_MINUTES) {
            handler.postDelayed(tick, MINUTE);
            return;
        }
        startActivity(new Intent(this, AdolescentModePassword.class)
                .putExtra(AdolescentModePassword.PARAMS_PAGE_TYPE, PageType.VERIFY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        stopSelf();
    }

    /** The minutes used today; a count of an earlier day starts again at 0. */
    private int minutesToday() {
        PreferencesUtil preferences = PreferencesUtil.getInstance();
        String today = DateUtil.getDateFormat(System.currentTimeMillis());
        if (!today.equals(preferences.getString(COUNT_DAY, ""))) {
            preferences.putString(COUNT_DAY, today);
            preferences.putInt(Const.ADOLESCENT_MODE_TIME, 0);
        }
        return preferences.getInt(Const.ADOLESCENT_MODE_TIME, 0);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
