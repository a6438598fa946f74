/*
 * A started service that puts overlay windows on screen and takes them off, one view per integer
 * id. The static show and close calls send an intent to the subclass service, and onStartCommand
 * adds the view from createView, sized by getSize, or calls onClose and removes it. The windows
 * map is the only state, and the service stops itself whenever it holds no window.
 */
package com.belvinor.weiget.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A service that keeps windows floating over other apps (it needs the overlay permission).
 * show() and close() start the subclass with the window's id; the subclass makes each window's
 * view and releases what it holds when it closes.
 */
public abstract class StandOutWindow extends Service {
    private static final String ACTION_SHOW = "com.belvinor.standout.SHOW";
    private static final String ACTION_CLOSE = "com.belvinor.standout.CLOSE";
    private static final String EXTRA_ID = "id";

    /**
     * The views on screen, keyed by window id; an id is present exactly while its view is
     * attached.
     */
    private final SparseArray<View> windows = new SparseArray<>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void close(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE).putExtra(EXTRA_ID, id));
    }

    /** The content of window id. */
    protected abstract View createView(int id);

    /** Window id, showing view, is closing. */
    protected abstract void onClose(int id, View view);

    /** The window's size in pixels: width, height. */
    protected abstract int[] getSize(int id);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so it neither shows nor closes; it only reaches the
        // stop check below.
        int id = intent == null ? 0 : intent.getIntExtra(EXTRA_ID, 0);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Showing an id already on screen does nothing, so a repeated show never adds a second
        // view.
        if (intent != null && ACTION_SHOW.equals(intent.getAction()) && windows.get(id) == null) {
            int[] size = getSize(id);
            // getSize must return at least two values, width then height; a shorter array throws
            // here. From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size[0], size[1],
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // With no x or y set, the window sits in the top end corner.
            params.gravity = Gravity.TOP | Gravity.END;
            View view = createView(id);
            windowManager.addView(view, params);
            windows.put(id, view);
        } else if (intent != null && ACTION_CLOSE.equals(intent.getAction()) && windows.get(id) != null) {
            // The id leaves the map before onClose, and onClose runs while the view is still
            // attached.
            View view = windows.get(id);
            windows.remove(id);
            onClose(id, view);
            windowManager.removeView(view);
        }
        // After closing the last window, or after any start that leaves none, the service stops.
        if (windows.size() == 0) {
            stopSelf();
        }
        // Once killed, the service is not restarted; windows come back only through a new show.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < windows.size(); i++) {
            onClose(windows.keyAt(i), windows.valueAt(i));
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(windows.valueAt(i));
        }
        windows.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
