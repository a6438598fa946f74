package com.belvinor.home;

import static org.junit.Assert.assertEquals;

import com.belvinor.R;
import com.belvinor.mvp.view.activity.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apiserver.ApiServer;

/** A start goes through the splash to the home screen, with or without the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void reachesHomeWithTheServersTabs() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            assertEquals(Arrays.asList("直播", "影视", "短视频", "活动", "更多"),
                    HomeStart.texts(home.findViewById(R.id.main_bottom_layout)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownReachesHomeWithTheLiveTab() throws Exception {
        ApiServer.start().stop();
        TvMainActivity home = HomeStart.home();
        assertEquals(Arrays.asList("直播", "更多"), HomeStart.texts(home.findViewById(R.id.main_bottom_layout)));
        // the live page falls back on its bundled columns
        HomeStart.waitFor(() -> HomeStart.texts(home.findViewById(R.id.live_tabLayout)).equals(Arrays.asList("央视", "卫视", "地方")));
    }
}
