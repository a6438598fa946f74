/*
 * Starts the app through HomeStart against a local ApiServer, then taps each bottom tab of the
 * home screen in turn. After each tap it checks which fragment the SectionsPagerAdapter gives for
 * the pager's current item, and that this fragment is resumed and has a view. Finally it reads the
 * WebView of the page left current and checks the URL that page last loaded.
 */
package com.belvinor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvinor.R;
import com.belvinor.mvp.adapter.SectionsPagerAdapter;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.belvinor.utils.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;

/** Each bottom tab shows its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void eachBottomTabOpensItsPage() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            ViewPager pager = home.findViewById(R.id.gv_main_tab_content);
            // tabs[i] and pages[i] pair up by index: tapping the i-th id must leave the pager on a
            // fragment whose simple class name is the i-th string. Both arrays must keep the same
            // length and order.
            int[] tabs = {R.id.main_bottom_vod, R.id.main_bottom_video, R.id.main_bottom_custom, R.id.main_bottom_more, R.id.main_bottom_live, R.id.main_bottom_skin_short_play};
            String[] pages = {"FunshionFragment", "ShortVideoFragment", "CustomActivityFragment", "MoreFragment", "LiveFragment", "ShortPlayFragment"};
            for (int i = 0; i < tabs.length; i++) {
                // Advances the main looper by a simulated second before each tap, so that delayed
                // work posted by the start or by the previous tap runs first.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                home.findViewById(tabs[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The check relies on getItem with the current index returning the fragment the
                // pager shows, since a newly made one would not be resumed.
                Fragment page = ((SectionsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                assertEquals(pages[i], page.getClass().getSimpleName());
                assertTrue(pages[i], page.isResumed() && page.getView() != null);
            }
            // the short drama page shows the server's page for this device
            WebView web = ((SectionsPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView().findViewById(R.id.web_view);
            // After the loop, the current page is the last tab's, ShortPlayFragment. The URL it
            // loads carries the device's Android id as userId.
            assertEquals("https://api.player-app.example/playlet.html?from=app&userId=" + SystemUtil.getAndroidId(home), shadowOf(web).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
