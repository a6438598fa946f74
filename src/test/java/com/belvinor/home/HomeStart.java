package com.belvinor.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belvinor.R;
import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.television.FileInfoBean;
import com.belvinor.mvp.model.SplanshModel;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.belvinor.utils.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

/**
 * Starts the app as a user does: the manifest's launcher intent, the privacy consent given in the
 * splash's dialog, then the splash's own hand-over to the home screen.
 */
public final class HomeStart {

    private HomeStart() {
    }

    @SuppressWarnings("unchecked")
    public static TvMainActivity home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.hint_right).performClick();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(TvMainActivity.class, next).setup().get();
    }

    /** Runs the main looper until found gives something (not null, not false); 10 s at most. */
    public static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = found.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the shown TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Downloads and unpacks the channel data of the columns with these file codes (all when none is
     * given) from the server's file list, as the home screen does.
     */
    public static void downloadChannels(String... codes) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        List<String> wanted = Arrays.asList(codes);
        for (FileInfoBean file : new SplanshModel().fileList(new HashMap<>()).blockingFirst().getData()) {
            if (wanted.isEmpty() || wanted.contains(file.getCode())) {
                File zip = new File(app.getFilesDir(), file.getCode());
                try (InputStream in = new URL(file.getUrl()).openStream()) {
                    Files.copy(in, zip.toPath());
                }
                FileUtils.unZipFiles(app.getFilesDir() + File.separator + "television", zip);
            }
        }
    }

    /** The reports the server keeps under path (e.g. "report/watch"), read back from it. */
    public static JsonArray reports(String path) throws IOException {
        URL url = new URL(System.getProperty(UserApiModule.BASE_URL_SETTING) + path);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data");
        }
    }
}
