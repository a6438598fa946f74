/*
 * Tests the app's start. With a local ApiServer, the bottom bar shows six tabs and the ad dispatch
 * type is Random. With the server stopped before the start, the bar keeps only 直播 and 更多, and the
 * live page shows three columns. A stored stale token brings up a dialog asking to sign in again,
 * while a good token is replaced with another one on the next start.
 */
package com.belvinor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.mvp.model.TvMainModel;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.commonlib.utils.PreferencesUtil;
import com.ifmvo.togetherad.core.DispatchType;
import com.ifmvo.togetherad.core.TogetherAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import apiserver.ApiServer;

/** A start goes through the splash to the home screen, with or without the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void reachesHomeWithTheServersTabsAndAdSettings() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            assertEquals(Arrays.asList("直播", "影视", "短视频", "短剧", "活动", "更多"),
                    HomeStart.texts(home.findViewById(R.id.main_bottom_layout)));
            // the server's openAbTest is 1
            assertEquals(DispatchType.Random, TogetherAd.INSTANCE.getDispatchType());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownReachesHomeWithTheLiveTab() throws Exception {
        // Starting and at once stopping the server means no server answers the app's requests
        // during this start.
        ApiServer.start().stop();
        TvMainActivity home = HomeStart.home();
        assertEquals(Arrays.asList("直播", "更多"), HomeStart.texts(home.findViewById(R.id.main_bottom_layout)));
        // the live page falls back on its bundled columns
        HomeStart.waitFor(() -> HomeStart.texts(home.findViewById(R.id.live_tabLayout)).equals(Arrays.asList("央视", "卫视", "地方")));
    }

    @Test
    public void aStaleTokenAsksToSignInAgainAndAGoodOneIsRenewed() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            // Stored before the start, so the app's first requests carry the stale token.
            PreferencesUtil.getInstance().putString("token", "stale");
            HomeStart.home();
            // Checks every dialog shown, not just the latest, so the hint still matches if another
            // dialog comes after it.
            HomeStart.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
                TextView content = d.findViewById(R.id.hint_content);
                return content != null && "登录已过期，请重新登录".contentEquals(content.getText());
            }));
            // Gets a valid token from the server through the app's own model, called with an empty
            // parameter map.
            String good = new TvMainModel().refreshToken(new HashMap<>()).blockingFirst().getData().getToken();
            PreferencesUtil.getInstance().putString("token", good);
            // A second home screen is started with the good token stored; the test expects it to
            // renew that token.
            Robolectric.buildActivity(TvMainActivity.class).setup();
            // Gives null while the stored token is still the one set above, so the wait ends only
            // once the app has written a different token.
            String renewed = HomeStart.waitFor(() -> {
                String token = PreferencesUtil.getInstance().getString("token");
                return token.equals(good) ? null : token;
            });
            // The renewed token must also be non-empty.
            assertNotEquals("", renewed);
        } finally {
            server.stop();
        }
    }
}
