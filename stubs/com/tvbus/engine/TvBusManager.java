/*
 * Stand-in for the TVBus P2P live engine's manager (a native engine that can't be had): it starts
 * nothing and tells the listener at once that the stream is unavailable (message 9: try the next
 * line). The binders of the other engines, when bound, are kept here.
 */
package com.tvbus.engine;

import android.content.Context;
import android.os.Handler;

import com.belvinor.binder.BinderProxy;

public class TvBusManager {
    public static BinderProxy tvjBinder;
    public static BinderProxy yunBinder;
    private static Handler listener;

    public static void init(Context context) {
    }

    public static void setListener(Handler handler) {
        listener = handler;
    }

    public static void start(String address) {
        if (listener != null) {
            listener.obtainMessage(9).sendToTarget();
        }
    }

    /** The local address the engine serves the stream on; "" when none runs. */
    public static String getUrl() {
        return "";
    }

    public static void stop() {
    }

    public static void pause() {
    }

    public static void reStart() {
    }

    public static void quit() {
    }
}
