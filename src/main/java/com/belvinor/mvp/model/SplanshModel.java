/*
 * Implements the splash Model by handing each call straight to the object returned by
 * UserApiModule.getInstance(), passing the map or body unchanged and returning its Flowable as is.
 * The class holds no state and adds no threading, retry or unwrapping of DataObject, so
 * subscribers get whatever the API layer emits. Several calls go to API methods with different
 * names, so a search by contract name will not find the endpoint.
 */
package com.belvinor.mvp.model;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.InitBean;
import com.belvinor.mvp.bean.NewConfigBean;
import com.belvinor.mvp.bean.NewUser;
import com.belvinor.mvp.bean.OnlineCustomBean;
import com.belvinor.mvp.bean.OpenLogBody;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.UrlBean;
import com.belvinor.mvp.bean.YouthSwitch;
import com.belvinor.mvp.bean.ad.AdConfigBean;
import com.belvinor.mvp.bean.television.FileInfoBean;
import com.belvinor.mvp.contract.SplanshContract;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Map;

/**
 * getInstance is called inside every method rather than cached in a field, so whatever instance it
 * returns at call time is used.
 */
public class SplanshModel implements SplanshContract.Model {

    @Override
    public Flowable<DataObject<Object>> openAppMsgUpload(Map<String, String> param) {
        return UserApiModule.getInstance().openAppMsgUpload(param);
    }

    @Override
    public Flowable<DataObject<InitBean>> init(Map<String, String> param) {
        return UserApiModule.getInstance().init(param);
    }

    @Override
    public Flowable<DataObject<ArrayList<FileInfoBean>>> fileList(Map<String, String> param) {
        return UserApiModule.getInstance().fileList(param);
    }

    @Override
    public Flowable<DataObject<NewConfigBean>> config(Map<String, String> param) {
        return UserApiModule.getInstance().config(param);
    }

    @Override
    public Flowable<DataObject<ArrayList<AdConfigBean>>> adConfig(Map<String, String> param) {
        return UserApiModule.getInstance().adConfig(param);
    }

    @Override
    public Flowable<DataObject<ArrayList<UrlBean>>> getIpUrls(Map<String, String> param) {
        return UserApiModule.getInstance().getIpUrls(param);
    }

    /**
     * Maps to newUserCheck, not to a method named checkNewUser.
     */
    @Override
    public Flowable<DataObject<NewUser>> checkNewUser(Map<String, String> param) {
        return UserApiModule.getInstance().newUserCheck(param);
    }

    /**
     * Passes the OpenLogBody as given; any building of it from the log list happens before this
     * call.
     */
    @Override
    public Flowable<DataObject<Object>> reportOpenLog(OpenLogBody body) {
        return UserApiModule.getInstance().reportOpenLog(body);
    }

    /**
     * Goes to reportBatchData, the same API call the player and main models use for their batch
     * watch uploads.
     */
    @Override
    public Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body) {
        return UserApiModule.getInstance().reportBatchData(body);
    }

    @Override
    public Flowable<DataObject<ArrayList<OnlineCustomBean>>> customLabel(Map<String, String> param) {
        return UserApiModule.getInstance().customLabel(param);
    }

    @Override
    public Flowable<DataObject<ArrayList<TelevisionBlack>>> televisionBlacklists(Map<String, String> param) {
        return UserApiModule.getInstance().televisionBlacklists(param);
    }

    @Override
    public Flowable<DataObject<YouthSwitch>> getYouthSwitch(Map<String, String> param) {
        return UserApiModule.getInstance().getYouthSwitch(param);
    }
}
