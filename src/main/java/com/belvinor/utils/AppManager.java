package com.belvinor.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.belvinor.TvMainApplication;

/** The app's screens as a whole. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** Closes every screen of the app: each of its tasks is finished and removed. */
    public void finishAllActivity() {
        ActivityManager manager = (ActivityManager) TvMainApplication.APPLICTIONCONTEXT.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
