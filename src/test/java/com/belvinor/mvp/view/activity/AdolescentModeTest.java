/*
 * Tests youth mode with a ServerRule. setUp fixes the Android id and registers a launcher for the
 * package. passwordPage opens the mode page for OPEN or CLOSE and then the password page that its
 * button starts. type taps keypad digits and then lets 300 ms of main-looper time pass. One test
 * sets a password typed twice and turns the mode off with it; the other checks that the
 * find-password page shows the device id and copies it.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.R;
import com.belvinor.constant.Const;
import com.commonlib.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdolescentModeTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The fixed id device-7 is what the find-password test expects on screen and in the
        // clipboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // the launcher the app restarts into once the mode changes (the splash screen's place)
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "Launcher";
        // Registered for a MAIN/LAUNCHER intent limited to the app's package, so only a query of
        // that shape resolves to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
    }

    /** The password page the youth-mode page's button opens. */
    private static AdolescentModePassword passwordPage(ModeType mode) {
        AdolescentModeActivity modePage = Screens.start(AdolescentModeActivity.class,
                activity -> AdolescentModeActivity.Companion.startActivity(activity, mode));
        // The password page is started by clicking the mode page's operate button, not by an
        // intent built here.
        return Screens.start(AdolescentModePassword.class,
                activity -> modePage.findViewById(R.id.operate).performClick());
    }

    private static void type(AdolescentModePassword page, String digits) {
        RecyclerView keys = page.findViewById(R.id.recyclerview);
        for (char digit : digits.toCharArray()) {
            // Maps each digit to a keypad position: 1 to 9 are items 0 to 8, and 0 is item 10. For
            // example, '4' taps item 3. Item 9 is never tapped.
            Screens.tapItem(keys, digit == '0' ? 10 : digit - '1');
        }
        // Lets 300 ms of delayed work after the last digit run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static boolean youthMode() {
        // Reads the stored mode flag, taking false when it has never been written.
        return PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false);
    }

    @Test
    public void youthModeGoesOnWithAPasswordTypedTwiceAndOffWithIt() {
        AdolescentModePassword create = passwordPage(ModeType.OPEN);
        // Five digits are typed. The state text must move to 确认密码, and no toast may appear for the
        // fifth tap.
        type(create, "12345");
        assertNull("a fifth tap is ignored", ShadowToast.getTextOfLatestToast());
        assertEquals("确认密码", ((TextView) create.findViewById(R.id.state)).getText().toString());
        // 1243 differs from the 1234 set above, so the confirmation fails and the mode stays off.
        type(create, "1243");
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(youthMode());
        type(create, "1234");
        assertTrue(youthMode());
        assertTrue(create.isFinishing());

        AdolescentModePassword close = passwordPage(ModeType.CLOSE);
        // A wrong password must leave the mode on and the page open.
        type(close, "4321");
        assertTrue("a wrong password is refused", youthMode());
        assertFalse(close.isFinishing());
        type(close, "1234");
        assertFalse(youthMode());
        assertTrue(close.isFinishing());
    }

    @Test
    public void findPasswordCopiesTheDeviceId() {
        AdolescentModePassword close = passwordPage(ModeType.CLOSE);
        // The find-password page is opened from the close-mode password page's find button.
        AdolescentModeFindPassword find = Screens.start(AdolescentModeFindPassword.class,
                activity -> close.findViewById(R.id.find).performClick());
        assertEquals("device-7", ((TextView) find.findViewById(R.id.device)).getText().toString());
        find.findViewById(R.id.device_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) find.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the device id exactly.
        assertEquals("device-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
