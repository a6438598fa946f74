package com.belvinor.binder;

import android.os.Handler;
import android.os.IBinder;

/**
 * The app's side of a bound P2P engine service (TvjServer, YunServer). Those engines are outside
 * programs that this build doesn't have, so start tells the handler at once that the stream is
 * unavailable (message 9: try the next line).
 */
public class BinderProxy {

    /** The proxy of a bound service; null when the service is gone. */
    public static BinderProxy asInterface(IBinder binder) {
        return binder == null ? null : new BinderProxy();
    }

    /** Plays address through the engine of package pkg; the result goes to handler. */
    public void start(String address, String pkg, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(9).sendToTarget();
        }
    }

    public void stop() {
    }

    public void pause() {
    }

    public void restart() {
    }

    public void quit() {
    }
}
