/*
 * Answers whether the device has a connected active network, and whether that network is Wi-Fi or
 * mobile data.
 */
package com.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The state of the active network connection. */
public class NetworkUtils {

    public static boolean checkNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, as in airplane mode, gives false.
        return info != null && info.isConnected();
    }

    public static boolean checkNetworkWifi(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    /** A mobile data connection (2G, 3G, 4G or later). */
    public static boolean checkNetwork2G3G4G(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is checked, so with both Wi-Fi and mobile data up, only the one
        // in use counts.
        return info != null && info.isConnected() && info.getType() == type;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service reads as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
