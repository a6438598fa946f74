/*
 * Checks the two custom channel DAOs against the Robolectric application's database. An online
 * channel is stored with its id, file code and sources, and local channels are stored with a list
 * of URLs. Both kinds are looked up by name and have their sources replaced by updateSource, and a
 * name never stored gives null.
 */
package com.belvinor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.belvinor.db.ahibernate.dao.impl.LocalCustomImpl;
import com.belvinor.db.ahibernate.dao.impl.OnlineCustomImpl;
import com.belvinor.mvp.bean.LocalCustomModel;
import com.belvinor.mvp.bean.OnlineCustomModel;
import com.belvinor.mvp.bean.TelevisionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The user's own channels, as the "add channel" screen stores and overwrites them. */
@RunWith(RobolectricTestRunner.class)
public class CustomChannelDaoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOnlineChannelIsFoundByNameAndItsSourcesAreReplaced() {
        OnlineCustomImpl dao = new OnlineCustomImpl(app);
        OnlineCustomModel channel = new OnlineCustomModel();
        channel.setTelevisionName("CCTV-1");
        channel.setTelevisionId(11);
        channel.setFileCode("yangshi");
        channel.setTelevisionSource(new ArrayList<>(List.of(new TelevisionSource("线路1", "http://a/1.m3u8"))));
        dao.insert(channel);
        // A name that was never inserted gives null, not an empty channel.
        assertNull(dao.findChannel("CCTV-2"));

        // Replaces the one source with two, the second without a name, so a null name must survive
        // storage.
        dao.updateSource("CCTV-1", new ArrayList<>(List.of(
                new TelevisionSource("线路2", "http://b/2.m3u8"), new TelevisionSource(null, "http://c/3.m3u8"))));

        // A new DAO instance reads the channel back, so the checks cover what was stored rather
        // than the writing object.
        OnlineCustomModel found = new OnlineCustomImpl(app).findChannel("CCTV-1");
        assertEquals(11, found.getTelevisionId());
        // Fields that updateSource was not given keep their values.
        assertEquals("yangshi", found.getFileCode());
        assertEquals(List.of(new TelevisionSource("线路2", "http://b/2.m3u8"), new TelevisionSource(null, "http://c/3.m3u8")),
                found.getTelevisionSource());
        // The update rewrote the row and added none, so there is still one channel.
        assertEquals(1, dao.getAllData().size());
    }

    @Test
    public void aLocalChannelKeepsItsUrlsAndTheyAreReplaced() {
        LocalCustomImpl dao = new LocalCustomImpl(app);
        dao.insert(new LocalCustomModel("我的频道", List.of("http://a/1.m3u8")));
        // A second channel lets the test show that updating one leaves the other alone.
        dao.insert(new LocalCustomModel("别的频道", List.of("http://x/9.m3u8")));
        assertEquals(List.of("http://a/1.m3u8"), dao.findChannel("我的频道").getSourceUrls());

        // Two URLs replace the single one, and their order is kept.
        dao.updateSource("我的频道", new ArrayList<>(List.of("http://b/2.m3u8", "http://c/3.m3u8")));

        assertEquals(List.of("http://b/2.m3u8", "http://c/3.m3u8"), dao.findChannel("我的频道").getSourceUrls());
        assertEquals(List.of("http://x/9.m3u8"), dao.findChannel("别的频道").getSourceUrls());
        assertNull(dao.findChannel("没有"));
    }
}
