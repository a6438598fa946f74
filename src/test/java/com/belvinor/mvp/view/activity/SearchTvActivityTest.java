/*
 * Walks through the off-site channel search. The search screen picks the first channel in its list
 * and starts the web search screen for a result. That screen loads a search URL built from the
 * channel name, shows one found line once the page finishes, and saves the line to the local
 * channel store when it is added. A second run, with the channel's lines emptied, shows the
 * overwrite confirmation in a popup and restores the line after confirming. Finally the test
 * server's custom-label list for this device is read to check that exactly one channel was
 * uploaded.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.R;
import com.belvinor.db.ahibernate.dao.impl.OnlineCustomImpl;
import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.OnlineCustomBean;
import com.belvinor.mvp.bean.TelevisionSource;
import com.belvinor.utils.SystemUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Off-site search: a channel from the list is searched on the web and added with its lines. */
@RunWith(RobolectricTestRunner.class)
public class SearchTvActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ServerRule server = new ServerRule();

    /** The web search page, with the channel's lines listed. */
    private static SearchWebActivity open(Intent web) {
        // Every open() asserts that one line was found, so both runs of the web screen depend on
        // the test server answering with the same single line.
        SearchWebActivity page = Robolectric.buildActivity(SearchWebActivity.class, web).setup().get();
        assertEquals("共找到1条线路", ((TextView) page.findViewById(R.id.search_web_line_count)).getText().toString());
        return page;
    }

    /** The view of the pop on screen. */
    private static View inPopup(int id) {
        // Reads the latest popup window the application's shadow has recorded, so it finds the
        // overwrite dialog only after the main looper has run.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void aChannelFoundOffSiteIsAddedWithItsLinesAndADuplicateAsksFirst() throws Exception {
        SearchTvActivity search = Robolectric.buildActivity(SearchTvActivity.class, SearchTvActivity.Companion.bindIntent(app)).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Idling lets the channel list fill before its first row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tapItem(list, 0);
        assertEquals("CCTV-1", ((TextView) search.findViewById(R.id.custom_search_channel_name)).getText().toString());
        search.findViewById(R.id.custom_search_baidu).performClick();
        Intent web = shadowOf(search).getNextStartedActivityForResult().intent;

        SearchWebActivity page = open(web);
        WebView webView = page.findViewById(R.id.search_web_view);
        // The expected URL is the search address with the channel name plus a fixed suffix,
        // URL-encoded as UTF-8.
        String url = "https://www.baidu.com/s?&wd=" + URLEncoder.encode("CCTV-1网络直播源", "UTF-8");
        assertEquals(url, shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
        // onPageFinished is called by hand because nothing really loads in the test, and it is
        // this call that makes the content layout visible.
        webView.getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_layout).getVisibility());
        page.findViewById(R.id.search_web_add).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<TelevisionSource> lines = List.of(new TelevisionSource("线路2", "https://live.player-app.example/cctv1/2.m3u8"));
        OnlineCustomImpl channels = new OnlineCustomImpl(app);
        assertEquals(lines, channels.findChannel("CCTV-1").getTelevisionSource());
        // The web screen's OK result is handed back to the search screen, which then reports
        // RESULT_OK itself when going back.
        shadowOf(search).receiveResult(web, Activity.RESULT_OK, null);
        search.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // Emptying the stored lines keeps the channel in the store, so the next add finds a
        // duplicate and asks before overwriting.
        channels.updateSource("CCTV-1", new ArrayList<>());
        SearchWebActivity again = open(web);
        again.findViewById(R.id.search_web_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("存在重复添加频道,确定覆盖添加?", ((TextView) inPopup(R.id.message)).getText().toString());
        inPopup(R.id.confirm).performClick();
        assertTrue(again.isFinishing());
        assertEquals(lines, channels.findChannel("CCTV-1").getTelevisionSource());
        ArrayList<OnlineCustomBean> added = UserApiModule.getInstance()
                .customLabel(Map.of("deviceIdentification", SystemUtil.getAndroidId(app))).blockingFirst().getData();
        assertEquals(1, added.size());
        assertEquals(101, added.get(0).getTelevisionId());
    }
}
