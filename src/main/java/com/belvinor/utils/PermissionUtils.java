/*
 * The check methods read the current state from the platform, gated by Android version. The open
 * methods build the matching settings Intent and start it through open. When a version has no page
 * for a single app or channel, they fall back to a wider page. openNotificationChannel falls back
 * to the notification page, which itself falls back to the app's details page. The overlay page
 * has no fallback, so openFloatPermission does nothing before Android 6.
 */
package com.belvinor.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/** The state of the app's permissions, and the system settings pages where the user changes them. */
public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        // This covers granted runtime permissions only. Drawing over other apps is checked with
        // checkFloatPermission instead.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkNotificationPermission(Context context) {
        // This is the app-wide switch: a single channel can still be off while it returns true.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether the channel exists and is not switched off; always true before Android 8. */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel channel = notificationManager(context).getNotificationChannel(channelId);
        // A channel switched off by the user has IMPORTANCE_NONE. A channel never created is null
        // and counts as off, so createNotificationChannel has to run first.
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static void createNotificationChannel(Context context, String channelId, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For an existing id, Android keeps the user's channel settings and only updates the
            // name, so calling this before each notification does no harm.
            notificationManager(context).createNotificationChannel(
                    new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void openNotificationPermission(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // Before Android 8 there is no page for an app's notifications alone.
            intent = appDetails(context);
        }
        open(context, intent);
    }

    public static void openNotificationChannel(Activity activity, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            open(activity, new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, channelId));
        } else {
            // Channels do not exist before Android 8, so this opens the app's notification page
            // instead.
            openNotificationPermission(activity);
        }
    }

    /** Whether the app may draw over other apps (the floating player); always true before Android 6. */
    public static boolean checkFloatPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openFloatPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The package URI opens the page for this app rather than the list of all apps.
            open(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /** The app's page in the system settings, where its permissions are switched. */
    public static void openStoragePermission(Activity activity) {
        open(activity, appDetails(activity));
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static void open(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task, or the
            // call throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
