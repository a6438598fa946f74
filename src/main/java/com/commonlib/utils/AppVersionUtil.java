/*
 * Reads the installed package's version code and two manifest meta-data values, each lookup
 * answering with a default rather than throwing.
 */
package com.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The installed build: its version code, and the distribution channel and statistics number that
 * the manifest's meta-data "CHANNEL" and "STATISTICS_NO" give it.
 */
public class AppVersionUtil {

    public static int getVersionCode(Context context) {
        try {
            // If the package manager cannot find the app's own package, the version reads as 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getChannel(Context context) {
        Bundle metaData = metaData(context);
        // No meta-data at all or no CHANNEL key both give "", never null.
        String channel = metaData == null ? null : metaData.getString("CHANNEL");
        return channel == null ? "" : channel;
    }

    public static int getStatisticsNo(Context context) {
        Bundle metaData = metaData(context);
        // A missing key, or a value that is not an int, reads as 0.
        return metaData == null ? 0 : metaData.getInt("STATISTICS_NO");
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
