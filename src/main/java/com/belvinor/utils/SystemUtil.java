/*
 * Both values come from system services, and a null is turned into an empty string.
 */
package com.belvinor.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Facts about the device that the reports send. */
public class SystemUtil {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The mobile network's operator, "" without one. */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null on a device without telephony. The name is then empty,
        // as it is with no operator.
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
