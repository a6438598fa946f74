package com.belvinor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.bean.television.FileInfoBean;
import com.belvinor.mvp.model.SplanshModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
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
            FileInfoBean file = null;
            for (FileInfoBean info : new SplanshModel().fileList(new HashMap<>()).blockingFirst().getData()) {
                if ("list_3".equals(info.getCode())) {
                    file = info;
                }
            }
            File zip = new File(context.getFilesDir(), file.getCode());
            try (InputStream in = new URL(file.getUrl()).openStream()) {
                Files.copy(in, zip.toPath());
            }
            FileUtils.unZipFiles(context.getFilesDir() + File.separator + "television", zip);
        } finally {
            server.stop();
        }
        assertEquals(4, pares.getTvListByItem(context, "list_3").size());
        List<TvModel> beijing = pares.getTvListByArea(context, "list_3", "北京");
        assertEquals(2, beijing.size());
        TvModel btv = pares.getTvByItemAndAreaAndCode(context, "list_3", "btv", "北京");
        assertEquals(302, btv.getTelevisionId());
        assertEquals("https://live.player-app.example/btv/1.m3u8",
                AESUtils.decrypt(btv.getSourceUrls().get(0), "AES_KEY_PLACEHOLDER"));
        assertNull(pares.getTvByItemAndAreaAndCode(context, "list_3", "btv", "上海"));
        assertNull(pares.getTvListByItem(context, "list_9"));
        // The player receives the channel found as a parcelled extra.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(btv, 0);
        parcel.setDataPosition(0);
        TvModel received = parcel.readParcelable(TvModel.class.getClassLoader());
        assertEquals("s3021", received.getSourceCodes().get(0));
    }

    @Test
    public void favouritesAreKnownByColumnAndCode() {
        TvModel model = new TvModel();
        model.setCode("btv");
        model.setColumnFileCode("list_3");
        TvModel same = new TvModel();
        same.setCode("btv");
        same.setColumnFileCode("list_3");
        assertFalse(pares.isFav(model, context));
        pares.addFav(model, 2, 1, context);
        assertTrue(pares.isFav(same, context));
        pares.removeFav(same, context);
        assertFalse(pares.isFav(model, context));
    }
}
