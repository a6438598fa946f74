package com.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from a URL in an ImageView: the placeholder at once, the picture when it has been
 * fetched off the main thread. Fetched pictures are kept in a memory cache unless the caller asks
 * for a fresh one. When a view is given a new URL before the old one arrives, the old one is dropped.
 */
public class ImageUtils {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The URL each view shows last; read and written on the main thread. */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<>();

    public static void showImageDefault(Context context, ImageView view, String url, int placeholder) {
        load(view, url, placeholder, true, 0);
    }

    /** Fetches the picture again even if it was shown before (a picture that changes, e.g. live). */
    public static void showImageDefaultNoCache(Context context, ImageView view, String url, int placeholder) {
        load(view, url, placeholder, false, 0);
    }

    /** The picture with rounded corners of the given radius in pixels. */
    public static void showImageCustomRound(Context context, ImageView view, String url, int placeholder, int radius) {
        load(view, url, placeholder, true, radius);
    }

    private static void load(ImageView view, String url, int placeholder, boolean useCache, int radius) {
        if (view == null) {
            return;
        }
        REQUESTS.put(view, url);
        Bitmap cached = useCache && url != null ? CACHE.get(url) : null;
        if (cached != null) {
            show(view, cached, radius);
            return;
        }
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap == null) {
                return;
            }
            CACHE.put(url, bitmap);
            main.post(() -> {
                if (url.equals(REQUESTS.get(view))) {
                    show(view, bitmap, radius);
                }
            });
        });
    }

    private static void show(ImageView view, Bitmap bitmap, int radius) {
        if (radius > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            drawable.setCornerRadius(radius);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
