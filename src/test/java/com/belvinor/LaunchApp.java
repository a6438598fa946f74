package com.belvinor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.home.HomeStart;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * Starts the app as a user taps its icon, against the replacement server started in-process: the
 * manifest's launcher activity, the privacy consent agreed to, the splash, then the home screen
 * once the channel data has arrived. Prints the shown screen's views and texts and writes a
 * screenshot (-Dlaunch.png, default target/screenshots/launch.png).
 * A plain main() that hands one Robolectric session to JUnitCore; the session is a nested class,
 * so Surefire does not run it.
 */
public class LaunchApp {

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            ApiServer server = ApiServer.start();
            try {
                Activity home = HomeStart.home();
                HomeStart.waitFor(() -> HomeStart.texts(home.findViewById(R.id.live_viewPager)).size() > 1);
                View root = home.getWindow().getDecorView();
                System.out.println("Started " + home.getClass().getName() + " in " + home.getApplication().getClass().getName());
                dump(root, 0);
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File out = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                System.out.println("Screenshot: " + out.getAbsolutePath());
            } finally {
                server.stop();
            }
        }

        /** Each shown view with its id and, for a text view, its text. */
        private static void dump(View v, int depth) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                }
            }
            if (v instanceof TextView) {
                sb.append(" \"").append(((TextView) v).getText()).append('"');
            }
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), depth + 1);
                }
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
