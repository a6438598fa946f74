package com.commonlib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages to the user. One toast is kept, so a new message replaces the one on screen.
 */
public class TVToast {

    private static Toast toast;

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    public static void showCenter(Context context, String message) {
        show(context, message, true);
    }

    private static void show(Context context, String message, boolean center) {
        releaseToast();
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /** Hides the message on screen and lets go of it (called when the home screen closes). */
    public static void releaseToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
