/*
 * The asset is buffered whole in memory, then decoded with the named charset. An unknown charset
 * name throws UnsupportedEncodingException, which is an IOException.
 */
package com.belvinor.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the app's bundled data files (assets). */
public class ReadData {

    public static String read(String fileName, Context context, String charset) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileOperateUtil.copy(in, out);
            return out.toString(charset);
        }
    }
}
