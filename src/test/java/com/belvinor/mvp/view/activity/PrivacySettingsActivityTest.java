/*
 * Opens the privacy settings screen with the intent its companion startActivity launches. It
 * checks each permission row's state text against the permissions granted to the application. The
 * test then grants a further permission and pauses and resumes the screen, which shows the rows
 * are read again on resume and not only at creation.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.belvinor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsActivityTest {

    private static String state(PrivacySettingsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachPermissionRowShowsItsState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CALENDAR);
        // Screens.startedBy captures the intent the companion starter fires from a throwaway
        // activity, so the screen gets the same extras the app gives it.
        ActivityController<PrivacySettingsActivity> controller = Robolectric.buildActivity(PrivacySettingsActivity.class,
                Screens.startedBy(PrivacySettingsActivity.Companion::startActivity)).setup();
        PrivacySettingsActivity page = controller.get();
        assertEquals("已开启", state(page, R.id.local_state));
        assertEquals("已开启", state(page, R.id.calendar_state));
        assertEquals("去设置", state(page, R.id.phone_state));
        assertEquals("去设置", state(page, R.id.storage_state));
        assertEquals("去设置", state(page, R.id.notification_state));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only the phone row is rechecked, because READ_PHONE_STATE is the one permission granted
        // between the two reads.
        controller.pause().resume();
        assertEquals("已开启", state(page, R.id.phone_state));
    }
}
