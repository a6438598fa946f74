/*
 * Starts the app with a local ApiServer, waits for the live page's four columns and switches to
 * the first, the recommendation page. It then checks that the page's banner is visible with four
 * items and that its hot grid lists three channels by name, in order.
 */
package com.belvinor.home;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvinor.R;
import com.belvinor.mvp.adapter.RcmHotAdapter;
import com.belvinor.mvp.bean.RcmHotBean;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/** The recommendation page shows the server's banners and its popular channels. */
@RunWith(RobolectricTestRunner.class)
public class RcmTest {

    @Test
    public void showsTheBannerAndTheHotGrid() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            // Same wait as in the live tests: null until an adapter with four columns is set.
            ViewPager columns = HomeStart.waitFor(() -> {
                ViewPager pager = home.findViewById(R.id.live_viewPager);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 4 ? pager : null;
            });
            columns.setCurrentItem(0);
            // Waits until the hot grid exists and has items, then takes its root view, so that the
            // banner and the grid below are looked up in one view tree.
            View page = HomeStart.waitFor(() -> {
                View view = home.findViewById(R.id.rcm_hot_recycler);
                return view != null && ((RecyclerView) view).getAdapter().getItemCount() > 0 ? view.getRootView() : null;
            });
            Banner<?, ?> banner = page.findViewById(R.id.rcm_banner);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(4, banner.getRealCount());
            List<String> hot = new ArrayList<>();
            RecyclerView grid = page.findViewById(R.id.rcm_hot_recycler);
            for (RcmHotBean bean : ((RcmHotAdapter) grid.getAdapter()).getData()) {
                hot.add(bean.getTelevisionName());
            }
            // The names are read from the adapter's data, not from its drawn rows, so rows that
            // are not laid out still count.
            assertEquals(Arrays.asList("CCTV-1", "湖南卫视", "CCTV-13"), hot);
        } finally {
            server.stop();
        }
    }
}
