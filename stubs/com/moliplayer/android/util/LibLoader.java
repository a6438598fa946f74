/* Stand-in for com.moliplayer's LibLoader: where downloaded plug-in files live, under the app's files dir. */
package com.moliplayer.android.util;

import android.content.Context;

import java.io.File;

public class LibLoader {
    /** The finished file for name, in files/libs. */
    public static String getDownJarPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "libs");
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    /** Where name is downloaded to before it is moved to getDownJarPath. */
    public static String getLibTempPath(Context context, String name) {
        return getDownJarPath(context, name) + ".tmp";
    }
}
