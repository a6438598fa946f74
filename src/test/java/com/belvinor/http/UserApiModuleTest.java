package com.belvinor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvinor.home.HomeStart;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.LiveSourceBean;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.NewUpdateBean;
import com.belvinor.mvp.bean.TokenBean;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.model.SplanshModel;
import com.belvinor.mvp.model.TVPlayerModel;
import com.belvinor.mvp.model.TvMainModel;
import com.belvinor.utils.AESUtils;
import com.belvinor.utils.MySubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import retrofit2.HttpException;

/** Calls through the models reach the replacement server and come back as the beans asked for. */
@RunWith(RobolectricTestRunner.class)
public class UserApiModuleTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceIdentification", "device-1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void listOfTheAskedColumn() {
        ArrayList<TwoLevelBean> groups = new TVPlayerModel().getLevelList(params("columnId", "3")).blockingFirst().getData();
        assertEquals(3, groups.size());
        assertEquals("北京", groups.get(0).getName());
        assertEquals(1, groups.get(2).getCopyrightStatus());
        assertTrue(new TVPlayerModel().getLevelList(params("columnId", "1")).blockingFirst().getData().isEmpty());
    }

    @Test
    public void liveSourceIsEncryptedWithThePlayersKey() {
        TVPlayerModel model = new TVPlayerModel();
        String answer = model.getLiveSource(params("columnId", "1", "sourceCode", "s1051")).blockingFirst().getData();
        LiveSourceBean source = new Gson().fromJson(AESUtils.decrypt(answer, "AES_KEY_PLACEHOLDER"), LiveSourceBean.class);
        assertEquals("https://live.player-app.example/cctv5/1.m3u8", source.getUrl());
        assertEquals(105, (int) source.getTelevisionId());
        assertEquals(1, source.getShieldStatus());
        assertEquals("", model.getLiveSource(params("columnId", "2", "sourceCode", "s1051")).blockingFirst().getData());
    }

    @Test
    public void updateComparesTheCallersVersion() {
        TvMainModel model = new TvMainModel();
        NewUpdateBean update = model.checkUpdate(params("versionNo", "110")).blockingFirst().getData();
        assertEquals(120, update.getVersionNo());
        assertEquals(2, update.getForceUpdateState());
        assertEquals(1, model.checkUpdate(params("versionNo", "90")).blockingFirst().getData().getForceUpdateState());
        DataObject<NewUpdateBean> current = model.checkUpdate(params("versionNo", "120")).blockingFirst();
        assertEquals(1, current.getStatus());
        assertNull(current.getData());
    }

    @Test
    public void tokensAreIssuedAndChecked() {
        TvMainModel model = new TvMainModel();
        String first = model.refreshToken(params()).blockingFirst().getData().getToken();
        assertEquals("device-1", model.getUserDetail(params("token", first)).blockingFirst().getData().getUserId());
        TokenBean second = model.refreshToken(params("token", first)).blockingFirst().getData();
        assertNotEquals(first, second.getToken());
        assertEquals(-1, model.refreshToken(params("token", first)).blockingFirst().getStatus());
        assertEquals(-1, model.getUserDetail(params("token", first)).blockingFirst().getStatus());
    }

    @Test
    public void watchReportIsStoredWithoutTheRowId() throws Exception {
        LiveWatchBean watch = new LiveWatchBean();
        watch.setProgramNo(101);
        watch.setId(7);
        DataObject<Object> answer = new SplanshModel()
                .reportBatchWatchData(new BatchWatchBody(Collections.singletonList(watch))).blockingFirst();
        assertEquals(1, answer.getStatus());
        JsonObject row = HomeStart.reports("report/watch").get(0).getAsJsonObject();
        assertEquals(101, row.get("programNo").getAsInt());
        assertFalse(row.has("id"));
    }

    @Test
    public void serverErrorReachesTheSubscriber() {
        Throwable[] failure = new Throwable[1];
        new TVPlayerModel().getLiveSource(params("sourceCode", "s1011")).blockingSubscribe(new MySubscriber<DataObject<String>>() {
            @Override
            public void onError(Throwable t) {
                failure[0] = t;
            }
        });
        assertEquals(500, ((HttpException) failure[0]).code());
    }
}
