package com.belvinor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's folder for downloaded files, and copying files. */
public class FileOperateUtil {

    private final Context context;

    private FileOperateUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileOperateUtil getFileOperateUtil(Context context) {
        return new FileOperateUtil(context);
    }

    /** The folder "temp" in the app's external files (its internal files when there is none); made if missing. */
    public String getTempSavePath() {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
