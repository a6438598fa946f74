/*
 * Starts the home screen against the in-process ApiServer and presses back. It checks that a
 * confirm dialog appears while the activity stays open, then taps the dialog's right button and
 * waits until the activity is finishing.
 */
package com.belvinor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.mvp.view.activity.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/** Back on the home screen asks first, and leaves only when the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void backAsksBeforeExiting() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            // Back on its own must not finish the activity.
            home.onBackPressed();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("确认退出吗？", ((TextView) ask.findViewById(R.id.hint_content)).getText().toString());
            assertFalse(home.isFinishing());
            // hint_right is the button that confirms.
            ask.findViewById(R.id.hint_right).performClick();
            // waitFor polls, since finishing need not happen within the click.
            assertTrue(HomeStart.waitFor(home::isFinishing));
        } finally {
            server.stop();
        }
    }
}
