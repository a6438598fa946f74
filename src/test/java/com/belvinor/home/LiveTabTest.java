package com.belvinor.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvinor.R;
import com.belvinor.mvp.adapter.PlayerTextAdapter;
import com.belvinor.mvp.adapter.SectionsPagerAdapter;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.view.activity.LivePlayerActivity;
import com.belvinor.mvp.view.activity.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
            HomeStart.waitFor(() -> HomeStart.texts(home.findViewById(R.id.live_tabLayout)).equals(Arrays.asList("推荐", "央视", "卫视", "地方")));
            ViewPager columns = home.findViewById(R.id.live_viewPager);
            assertEquals(1, columns.getCurrentItem());
            RecyclerView channels = HomeStart.waitFor(() -> {
                View page = ((SectionsPagerAdapter) columns.getAdapter()).getItem(columns.getCurrentItem()).getView();
                RecyclerView list = page == null ? null : page.findViewById(R.id.live_channel_recycler);
                return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
            });
            assertEquals(Arrays.asList("CCTV-1  综合", "CCTV-5  体育", "CCTV-13  新闻"), ((PlayerTextAdapter) channels.getAdapter()).getData());

            channels.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent player = shadowOf(home).getNextStartedActivity();
            assertEquals(LivePlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("CCTV-1", ((TvModel) player.getParcelableExtra("model")).getName());
            assertEquals(0, player.getIntExtra("mCurentItem", -1));

            // once the channel has played, the live page offers it again at the next start
            Robolectric.buildActivity(LivePlayerActivity.class, player).setup().pause().stop().destroy();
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
}
