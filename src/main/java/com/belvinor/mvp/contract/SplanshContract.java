/*
 * Declares the View, Presenter and Model roles for the screen that loads start-up data: init data,
 * file lists, config, ad config, address lists, new-user status, custom labels, blacklists and the
 * youth switch, plus uploads of open logs and watch records. Model methods take a string map or a
 * request body and return a Flowable of DataObject. View methods mostly take the payload carried
 * inside that DataObject, so a result passes from Model through Presenter to View. Most Presenter
 * methods take no arguments, so an implementation must build the Model's parameter map itself.
 */
package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.InitBean;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.NewConfigBean;
import com.belvinor.mvp.bean.NewUser;
import com.belvinor.mvp.bean.OnlineCustomBean;
import com.belvinor.mvp.bean.OpenLogBean;
import com.belvinor.mvp.bean.OpenLogBody;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.UrlBean;
import com.belvinor.mvp.bean.YouthSwitch;
import com.belvinor.mvp.bean.ad.AdConfigBean;
import com.belvinor.mvp.bean.television.FileInfoBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface SplanshContract {

    /**
     * Each callback receives an unwrapped payload, except reportBatchWatchData, which gets the
     * whole DataObject, and reportOpenLog, which gets nothing.
     */
    interface View {
        void init(InitBean initBean);

        void fileList(ArrayList<FileInfoBean> fileList);

        void config(NewConfigBean newConfigBean);

        void adConfig(ArrayList<AdConfigBean> adBeans);

        void ipUrls(ArrayList<UrlBean> urls);

        void checkNewUser(NewUser newUser);

        void reportOpenLog();

        void reportBatchWatchData(DataObject<Object> data);

        void customLabel(ArrayList<OnlineCustomBean> data);

        void televisionBlacklists(ArrayList<TelevisionBlack> data);

        void youthSwitch(YouthSwitch res);

    }

    interface Presenter {
        /**
         * openAppMsgUpload has no matching View callback, so this contract gives its result no
         * path to the View.
         */
        void openAppMsgUpload(String packageName);

        void init();

        void getFileList();

        void getConfig();

        void getAdConfig();

        void getIpUrls();

        void checkNewUser();

        /**
         * reportOpenLog and reportBatchWatchData take plain lists, while their Model counterparts
         * take OpenLogBody and BatchWatchBody, so the lists must be wrapped in those bodies before
         * the Model call.
         */
        void reportOpenLog(List<OpenLogBean> openLogBeans);

        void reportBatchWatchData(List<LiveWatchBean> watchData);

        void customLabel();

        void televisionBlacklists(String packageName);

        void getYouthSwitch();

    }

    interface Model {
        Flowable<DataObject<Object>> openAppMsgUpload(Map<String, String> param);

        Flowable<DataObject<InitBean>> init(Map<String, String> param);

        Flowable<DataObject<ArrayList<FileInfoBean>>> fileList(Map<String, String> param);

        Flowable<DataObject<NewConfigBean>> config(Map<String, String> param);

        Flowable<DataObject<ArrayList<AdConfigBean>>> adConfig(Map<String, String> param);

        Flowable<DataObject<ArrayList<UrlBean>>> getIpUrls(Map<String, String> param);

        Flowable<DataObject<NewUser>> checkNewUser(Map<String, String> param);

        Flowable<DataObject<Object>> reportOpenLog(OpenLogBody body);

        Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body);

        Flowable<DataObject<ArrayList<OnlineCustomBean>>> customLabel(Map<String, String> param);

        Flowable<DataObject<ArrayList<TelevisionBlack>>> televisionBlacklists(Map<String, String> param);

        Flowable<DataObject<YouthSwitch>> getYouthSwitch(Map<String, String> param);

    }
}
