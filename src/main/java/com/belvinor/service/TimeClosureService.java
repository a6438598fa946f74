/*
 * Keeps at most one pending sleep timer on the main looper in static fields. start replaces any
 * earlier timer and, after the given minutes, releases every GSY video and shows a toast.
 */
package com.belvinor.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.commonlib.utils.TVToast;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/** The sleep timer: when the chosen minutes have passed, playback stops, wherever the user is. */
public class TimeClosureService {
    private static Handler handler;
    private static Runnable close;

    public static void start(Context context, int minutes) {
        // Cancelling first makes a second start replace the pending timer rather than add another.
        stop(context);
        Context app = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        close = () -> {
            GSYVideoManager.releaseAllVideos();
            TVToast.show(app, "定时关闭时间到，已停止播放");
        };
        // The long multiplication avoids int overflow; 30 minutes gives 1,800,000 ms.
        handler.postDelayed(close, minutes * 60_000L);
    }

    public static void stop(Context context) {
        if (handler != null) {
            handler.removeCallbacks(close);
            handler = null;
        }
    }
}
