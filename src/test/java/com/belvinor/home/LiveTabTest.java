/*
 * Tests the home screen's live page against a local ApiServer. They cover the column tabs and
 * channel list that come from the server, and a channel tap that starts LivePlayerActivity with
 * the channel's model. After playing, a newly built home screen offers that channel as the last
 * one watched. Showing the page again gives its column pager a new adapter, and a picked column is
 * logged once under the TalkingData tag. Columns fed straight to LiveFragment.liveListView must
 * get the expected index arguments. The columns helper waits until the live ViewPager has four
 * pages.
 */
package com.belvinor.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvinor.R;
import com.belvinor.mvp.adapter.PlayerTextAdapter;
import com.belvinor.mvp.adapter.SectionsPagerAdapter;
import com.belvinor.mvp.bean.LiveBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.view.activity.LivePlayerActivity;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.belvinor.mvp.view.fragment.LiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import apiserver.ApiServer;

/**
 * The live tab shows the server's columns, and a column its channels, once their data has arrived;
 * after a channel has played, it offers that channel again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    @Test
    public void listsTheServersColumnsAndChannelsAndOpensOneInThePlayer() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            // Waits until the tab strip's visible texts are exactly these four, in this order. A
            // partial or different list keeps waiting until waitFor gives up.
            HomeStart.waitFor(() -> HomeStart.texts(home.findViewById(R.id.live_tabLayout)).equals(Arrays.asList("推荐", "央视", "卫视", "地方")));
            ViewPager columns = home.findViewById(R.id.live_viewPager);
            // With 推荐 at position 0, the page is expected to open on the second column.
            assertEquals(1, columns.getCurrentItem());
            // Gives null until the current column's fragment has a view with a non-empty channel
            // list, so waitFor keeps idling the looper until the server's channels have arrived.
            RecyclerView channels = HomeStart.waitFor(() -> {
                View page = ((SectionsPagerAdapter) columns.getAdapter()).getItem(columns.getCurrentItem()).getView();
                RecyclerView list = page == null ? null : page.findViewById(R.id.live_channel_recycler);
                return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
            });
            assertEquals(Arrays.asList("CCTV-1  综合", "CCTV-5  体育", "CCTV-13  新闻"), ((PlayerTextAdapter) channels.getAdapter()).getData());

            // findViewHolderForAdapterPosition gives a holder only for a row that has been laid
            // out. Row 0 is the first channel, CCTV-1.
            channels.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent player = shadowOf(home).getNextStartedActivity();
            assertEquals(LivePlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("CCTV-1", ((TvModel) player.getParcelableExtra("model")).getName());
            // The extra keys must match the ones the app writes, including the spelling
            // mCurentItem. The default of -1 tells a missing extra apart from position 0.
            assertEquals(0, player.getIntExtra("mCurentItem", -1));

            // once the channel has played, the live page offers it again at the next start
            Robolectric.buildActivity(LivePlayerActivity.class, player).setup().pause().stop().destroy();
            // A home screen built with no intent stands for the next start. The last channel must
            // therefore come from state that outlives both the player and the first home screen.
            TvMainActivity again = Robolectric.buildActivity(TvMainActivity.class).setup().get();
            assertEquals(Arrays.asList("上次观看：CCTV-1"), HomeStart.texts(again.findViewById(R.id.live_last_play)));
            again.findViewById(R.id.live_last_play).performClick();
            Intent replay = shadowOf(again).getNextStartedActivity();
            assertEquals("CCTV-1", ((TvModel) replay.getParcelableExtra("model")).getName());
            assertEquals(0, replay.getIntExtra("mCurentItem", -1));
        } finally {
            server.stop();
        }
    }

    /** The live page's columns as the server lists them, once they have arrived. */
    private static ViewPager columns(TvMainActivity home) throws Exception {
        // Gives null until an adapter with exactly four pages is set, so a list of any other size
        // keeps the wait going.
        return HomeStart.waitFor(() -> {
            ViewPager pager = home.findViewById(R.id.live_viewPager);
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 4 ? pager : null;
        });
    }

    /** The page loads its columns again each time it shows; a column picked is reported once. */
    @Test
    public void aColumnPickedIsReportedOnceAfterThePageShowsAgain() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            ViewPager columns = columns(home);
            PagerAdapter first = columns.getAdapter();
            // another home page, then the live page again
            ViewPager pages = home.findViewById(R.id.gv_main_tab_content);
            // Moving the main pager away from the live page and back makes the live page show
            // again.
            pages.setCurrentItem(1);
            pages.setCurrentItem(0);
            // Compares adapters by identity: the wait ends only once the column pager holds an
            // adapter other than the first one.
            HomeStart.waitFor(() -> columns.getAdapter() != first);
            // Clearing the log here means only logs from the selection below are counted.
            ShadowLog.clear();
            columns.setCurrentItem(2);
            // Counts TalkingData logs that mention 卫视_被选中. A count of 2 would mean the pick was
            // reported twice.
            long reported = ShadowLog.getLogsForTag("TalkingData").stream().filter(log -> log.msg.contains("卫视_被选中")).count();
            assertEquals(1, reported);
        } finally {
            server.stop();
        }
    }

    /** Columns listed again with the recommendations after the first keep their places in the channel data. */
    @Test
    public void columnsListedAgainWithTheRecommendationsLaterKeepTheirPlaces() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            ViewPager columns = columns(home);
            ViewPager tabs = home.findViewById(R.id.gv_main_tab_content);
            // Item 0 of the main tab adapter is taken to be the live page, as in the default tab
            // order.
            LiveFragment live = (LiveFragment) ((SectionsPagerAdapter) tabs.getAdapter()).getItem(0);
            // Calls the view callback directly with three columns, 推荐 being the second, as if the
            // server had sent them in this order.
            live.liveListView(new ArrayList<>(Arrays.asList(new LiveBean(1, "央视", "list_1", 0, 0, null),
                    new LiveBean(0, "推荐", "recommend", 0, 0, null), new LiveBean(2, "卫视", "list_2", 0, 0, null))));
            SectionsPagerAdapter pages = (SectionsPagerAdapter) columns.getAdapter();
            // The column at pager position 0 must carry the argument index 0, and the one at
            // position 2 must carry index 1.
            assertEquals(0, pages.getItem(0).requireArguments().getInt("index"));
            assertEquals(1, pages.getItem(2).requireArguments().getInt("index"));
        } finally {
            server.stop();
        }
    }
}
