package com.belvinor.constant;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Ad-related helpers of the screens.
 */
public class AdvConst {

    /** Whether the phone-state permission (which ads and sharing use) still has to be asked for. */
    public static boolean reqPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED;
    }
}
