/*
 * Tests the update check on the home screen against a local ApiServer. installedVersion edits the
 * package info that Robolectric keeps for the app before the start, so the installed version the
 * app compares against is 110 or 130. Whether a new dialog appears is judged by
 * ShadowDialog.getLatestDialog: after a direct call to checkUpdate, the latest dialog must still
 * be the same object.
 */
package com.belvinor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.mvp.bean.NewUpdateBean;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.belvinor.mvp.view.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/**
 * The start's update check: a newer version that the server offers shows the update dialog; a
 * version not newer than the installed one, or one put off that may be ignored, shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static void installedVersion(int versionCode) {
        Context app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo gives Robolectric's own record, so the change is what the
        // package manager reports afterwards.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
        // Both the int and the long version code are set, so the app sees the same number
        // whichever one it reads.
        info.setLongVersionCode(versionCode);
    }

    @Test
    public void anOfferedUpdateShowsTheDialogAndOnePutOffIsNotOfferedAgain() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            installedVersion(110);
            TvMainActivity home = HomeStart.home();
            // Other dialogs may be shown first, so the wait takes the latest dialog only once it
            // is an UpdateDialog.
            Dialog update = HomeStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog ? ShadowDialog.getLatestDialog() : null);
            assertEquals("发现新版本 1.2.0", ((TextView) update.findViewById(R.id.hint_title)).getText().toString());
            // hint_left puts the update off, and it must close the dialog.
            update.findViewById(R.id.hint_left).performClick();
            assertFalse(update.isShowing());

            // Offers 120 again, now with 2 as the third argument. No new dialog is expected, so
            // the latest is still the closed one.
            home.checkUpdate(new NewUpdateBean(120, "1.2.0", 2, "", ""));
            assertSame(update, ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noUpdateIsOfferedForAVersionNotNewerThanTheInstalledOne() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            installedVersion(130);
            TvMainActivity home = HomeStart.home();
            // no update: the start goes on with the server's home tip
            HomeStart.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            Dialog latest = ShadowDialog.getLatestDialog();
            assertFalse(latest instanceof UpdateDialog);

            // 120 is below the installed 130, so no dialog is expected.
            home.checkUpdate(new NewUpdateBean(120, "1.2.0", 1, "", ""));
            // a server that answers with the installed version itself
            home.checkUpdate(new NewUpdateBean(130, "1.3.0", 1, "", ""));
            // Neither call to checkUpdate may have shown a dialog.
            assertSame(latest, ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }
}
