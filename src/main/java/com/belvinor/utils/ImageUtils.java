package com.belvinor.utils;

import android.content.Context;
import android.widget.ImageView;

/** Shows a picture from a URL, through the common library's loader. */
public class ImageUtils {

    public static void showImage(Context context, ImageView view, String url) {
        showImage(context, view, url, 0);
    }

    /** With a placeholder drawable until the picture arrives. */
    public static void showImage(Context context, ImageView view, String url, int placeholder) {
        com.commonlib.utils.ImageUtils.showImageDefault(context, view, url, placeholder);
    }
}
