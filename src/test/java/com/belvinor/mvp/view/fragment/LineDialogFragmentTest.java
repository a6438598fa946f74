/*
 * Shows LineDialogFragment over a plain FragmentActivity and types URLs into it. Blank text and
 * URLs without an accepted scheme are refused, and so is a URL already listed for the same type.
 * An accepted URL is trimmed, handed to the callback, which collects it in added, and closes the
 * dialog. A third test recreates the activity and checks that the dialog is not restored.
 */
package com.belvinor.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.belvinor.R;
import com.belvinor.mvp.bean.CustomEditLineBean;
import com.belvinor.mvp.bean.CustomTvType;
import com.belvinor.mvp.bean.TelevisionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Adding one line to a custom channel by its URL. */
@RunWith(RobolectricTestRunner.class)
public class LineDialogFragmentTest {
    /**
     * The activity is built once per test instance, since JUnit creates a new instance for each
     * test; the last test recreates it through this controller.
     */
    private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final FragmentActivity activity = controller.get();
    private final List<CustomEditLineBean> added = new ArrayList<>();

    private LineDialogFragment show(List<CustomEditLineBean> lines, CustomTvType type) {
        // The Kotlin callback returns Unit, so the Java lambda returns Unit.INSTANCE.
        LineDialogFragment dialog = new LineDialogFragment(lines, type, line -> {
            added.add(line);
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "line");
        // Idling the main looper lets the fragment transaction commit, so requireView has a view
        // to return.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void enter(LineDialogFragment dialog, String url) {
        ((EditText) dialog.requireView().findViewById(R.id.description)).setText(url);
        dialog.requireView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLineIsAddedByUrlAndAnEmptyOrMalformedOneIsRefused() {
        LineDialogFragment dialog = show(new ArrayList<>(), CustomTvType.ONLINE);
        enter(dialog, "  ");
        assertEquals("url格式不正确,请检查后再提交", ShadowToast.getTextOfLatestToast());
        // No toast is checked for the ftp URL; its refusal shows only as nothing added and the
        // dialog still showing.
        enter(dialog, "ftp://live.example/1.m3u8");
        assertTrue(added.isEmpty());
        assertTrue(dialog.requireDialog().isShowing());

        // Surrounding spaces are trimmed. An ONLINE line carries the URL in an unnamed
        // TelevisionSource and in the third field, and its first field stays null.
        enter(dialog, " http://live.example/1.m3u8 ");
        assertEquals(List.of(new CustomEditLineBean(null, new TelevisionSource(null, "http://live.example/1.m3u8"),
                "http://live.example/1.m3u8", CustomTvType.ONLINE)), added);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aLineAlreadyInTheListOfItsTypeIsRefused() {
        List<CustomEditLineBean> lines = List.of(
                new CustomEditLineBean(null, new TelevisionSource("线路1", "http://live.example/1.m3u8"), null, CustomTvType.ONLINE),
                new CustomEditLineBean("rtmp://live.example/2", null, "rtmp://live.example/2", CustomTvType.LOCAL));
        // Duplicates are checked by type: the http URL held in the ONLINE entry's source is
        // refused for ONLINE, and the rtmp URL is refused for LOCAL.
        enter(show(new ArrayList<>(lines), CustomTvType.ONLINE), "http://live.example/1.m3u8");
        assertEquals("此播放链接已添加,换个其他的吧", ShadowToast.getTextOfLatestToast());
        LineDialogFragment local = show(new ArrayList<>(lines), CustomTvType.LOCAL);
        enter(local, "rtmp://live.example/2");
        assertTrue(added.isEmpty());

        // The http URL, listed only as ONLINE, is accepted for LOCAL and added with the URL in the
        // first and third fields and no source.
        enter(local, "http://live.example/1.m3u8");
        assertEquals(List.of(new CustomEditLineBean("http://live.example/1.m3u8", null, "http://live.example/1.m3u8",
                CustomTvType.LOCAL)), added);
    }

    /** Turning the screen with the dialog open: the screen comes back, without the dialog, which has lost its list. */
    @Test
    public void theScreenComesBackWithoutTheDialogAfterATurn() {
        show(new ArrayList<>(), CustomTvType.LOCAL);
        // recreate runs a configuration change, and since no fragment is found under its tag
        // afterwards, the dialog was dropped rather than restored.
        FragmentActivity turned = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("line"));
    }
}
