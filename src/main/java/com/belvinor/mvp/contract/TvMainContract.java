/*
 * Declares View, Presenter and Model roles for the main TV screen: token refresh, update checks,
 * activity and IP reporting, exit-player data, the current preview list and batched watch data.
 * Model methods take a string map or a BatchWatchBody and return a Flowable of DataObject. Typed
 * Presenter arguments, such as the int and long of uploadExitPlayerData, have to be turned into
 * map strings before the Model call.
 */
package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.NewUpdateBean;
import com.belvinor.mvp.bean.PreviewBean;
import com.belvinor.mvp.bean.TokenBean;
import com.belvinor.mvp.bean.UserDetail;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TvMainContract {

    interface View {
        /**
         * Takes only a message; no callback here carries the TokenBean or UserDetail the Model can
         * return, so this contract gives those results no path to the View.
         */
        void resetLogin(String msg);

        void checkUpdate(NewUpdateBean newUpdateBean);

        void activityData(String awards);

        void reportData();

        void currentPreView(ArrayList<PreviewBean> previewBeans);

        void reportBatchWatchData(DataObject<Object> data);

    }

    interface Presenter {
        void refreshToken();

        void checkUpdate();

        void reportActivityData(String name);

        void reportData();

        void reportIpData(String src, String extra);

        /**
         * promoteType is an int and watchTime is a long; tvSources is the JSON of the lines
         * played and clicked is 1 when the prompt was taken.
         */
        void uploadExitPlayerData(int promoteType, long watchTime, String tvSources,int clicked);

        void getCurrentPreView();

        void reportBatchWatchData(List<LiveWatchBean> watchData);
    }

    interface Model {
        Flowable<DataObject<TokenBean>> refreshToken(Map<String, String> param);

        Flowable<DataObject<Object>> uploadExitPlayerData(Map<String, String> param);

        Flowable<DataObject<Object>> reportActivityData(Map<String, String> param);

        Flowable<DataObject<Object>> reportData(Map<String, String> param);

        Flowable<DataObject<NewUpdateBean>> checkUpdate(Map<String, String> param);

        /**
         * Has no Presenter method of the same name.
         */
        Flowable<DataObject<UserDetail>> getUserDetail(Map<String, String> param);

        Flowable<DataObject<Object>> reportIpData(Map<String, String> param);

        Flowable<DataObject<ArrayList<PreviewBean>>> getCurrentPreView(Map<String, String> param);

        Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body);
    }
}
