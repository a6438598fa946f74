/*
 * Checks the DAOs for watch records, open logs and search history against the Robolectric
 * application's database. Watch records come back in insertion order with every field, null
 * included, until deleteAll clears them. An open log keeps its duration as a long. Search history
 * is read newest first, with each keyword once. Robolectric's clock is moved on between searches
 * so their order can be told apart.
 */
package com.belvinor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvinor.db.ahibernate.dao.impl.LiveWatchImpl;
import com.belvinor.db.ahibernate.dao.impl.OpenLogImpl;
import com.belvinor.db.ahibernate.dao.impl.SearchHistoryImpl;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.OpenLogBean;
import com.belvinor.mvp.bean.SearchHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The records the app keeps until it reports them, and the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.belvinor.db", "com.belvinor.mvp.bean"})
public class RecordDaoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Builds a watch record with a fixed start time, so two calls with the same arguments differ
    // only in id.
    private static LiveWatchBean watch(int programNo, int viewTime, String province) {
        LiveWatchBean bean = new LiveWatchBean();
        bean.setProgramNo(programNo);
        bean.setViewTime(viewTime);
        bean.setStartTime("2024-05-01 08:00:00");
        bean.setWProvince(province);
        return bean;
    }

    @Test
    public void watchRecordsAreKeptInOrderUntilTheReportClearsThem() {
        LiveWatchImpl dao = new LiveWatchImpl(app);
        dao.insert(watch(101, 300, "广东"));
        // The second record has no province, to check that null is stored as null.
        dao.insert(watch(202, 60, null));

        List<LiveWatchBean> records = new LiveWatchImpl(app).getAllData();
        assertEquals(2, records.size());
        LiveWatchBean first = watch(101, 300, "广东");
        // Ids are assigned on insert, so the expected bean takes the stored id before the two
        // beans are compared whole.
        first.setId(records.get(0).getId());
        assertEquals(first, records.get(0));
        assertNull(records.get(1).getWProvince());
        assertEquals(202, records.get(1).getProgramNo());

        // After the report's clearing step, nothing is left.
        dao.deleteAll();
        assertTrue(dao.getAllData().isEmpty());
    }

    @Test
    public void anOpenLogIsStoredWithItsDuration() {
        OpenLogBean log = new OpenLogBean();
        log.setOpenTime("2024-05-01 08:00:00");
        // 125_000L is a long, so the getter is checked against a long value.
        log.setOpenDuration(125_000L);
        log.setNetwork("wifi");
        new OpenLogImpl(app).insert(log);

        List<OpenLogBean> logs = new OpenLogImpl(app).getAllData();
        assertEquals(1, logs.size());
        assertEquals("2024-05-01 08:00:00", logs.get(0).getOpenTime());
        assertEquals(125_000L, logs.get(0).getOpenDuration());
        assertEquals("wifi", logs.get(0).getNetwork());
        // The Isp was never set and reads back null.
        assertNull(logs.get(0).getIsp());
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutDuplicates() {
        SearchHistoryImpl dao = new SearchHistoryImpl(app);
        // CCTV is searched first and last, so insertOrUpdate should move it up rather than add a
        // second row.
        for (String keyword : new String[]{"CCTV", "湖南卫视", "体育", "CCTV"}) {
            dao.insertOrUpdate(keyword);
            // Moves Robolectric's clock a second after each keyword, so the four searches happen
            // at distinct times.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        List<String> names = new ArrayList<>();
        for (SearchHistoryBean bean : dao.getAllData()) {
            names.add(bean.getName());
        }
        // Newest first: CCTV (searched last), then 体育, then 湖南卫视; the first CCTV search leaves no
        // row of its own.
        assertEquals(List.of("CCTV", "体育", "湖南卫视"), names);

        dao.deleteAll();
        assertTrue(dao.getAllData().isEmpty());
    }
}
