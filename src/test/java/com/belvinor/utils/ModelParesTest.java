/*
 * Runs the channel-data path against the local ApiServer. The home screen's download fetches and
 * unpacks a column's zip. ModelPares then looks channels up by column, by area, and by code with
 * area. Last, the channel found goes through a Parcel, as the player receives it.
 */
package com.belvinor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.belvinor.home.HomeStart;
import com.belvinor.mvp.bean.TvModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModelParesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ModelPares pares = ModelPares.getInstance();

    /** Downloads and unpacks a column's channel data as the home screen does, then looks it up. */
    @Test
    public void readsTheDownloadedChannelData() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            HomeStart.downloadChannels("list_3");
        } finally {
            server.stop();
        }
        // The served list_3 column holds four channels, two of them in 北京.
        assertEquals(4, pares.getTvListByItem(context, "list_3").size());
        List<TvModel> beijing = pares.getTvListByArea(context, "list_3", "北京");
        assertEquals(2, beijing.size());
        TvModel btv = pares.getTvByItemAndAreaAndCode(context, "list_3", "btv", "北京");
        assertEquals(302, btv.getTelevisionId());
        // A channel whose lines all carry source codes is served with its lines encrypted, so the
        // URL reads back only through AESUtils with the player's key.
        assertEquals("https://live.player-app.example/btv/1.m3u8",
                AESUtils.decrypt(btv.getSourceUrls().get(0), "AES_KEY_PLACEHOLDER"));
        // Both code and area must match: btv asked for under another area gives null, not the 北京
        // entry.
        assertNull(pares.getTvByItemAndAreaAndCode(context, "list_3", "btv", "上海"));
        // A column that was never downloaded gives null rather than an empty list.
        assertNull(pares.getTvListByItem(context, "list_9"));
        // The player receives the channel found as a parcelled extra.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(btv, 0);
        // The read must start at position 0; without the rewind it would begin past the data just
        // written.
        parcel.setDataPosition(0);
        TvModel received = parcel.readParcelable(TvModel.class.getClassLoader());
        // The source codes come back from the parcel, so TvModel writes and reads them along with
        // the rest.
        assertEquals("s3021", received.getSourceCodes().get(0));
    }
}
