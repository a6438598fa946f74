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

/**
 * Contract for the main screen. Presenter requests return nothing, and results come back through
 * View callbacks.
 */
public interface TvMainContract {

    interface View {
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

        void reportActivityData(String channelId);

        void reportData();

        /**
         * Neither this nor uploadExitPlayerData has a matching View callback, so their outcomes
         * are not reported to the view.
         */
        void reportIpData(String src, String extra);

        /**
         * time is an int and userId is a long. channelId is a String here, but an int in
         * TVPlayerContract.
         */
        void uploadExitPlayerData(int time, long userId, String channelId,int isLogin);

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
         * Has no Presenter counterpart in this contract.
         */
        Flowable<DataObject<UserDetail>> getUserDetail(Map<String, String> param);

        Flowable<DataObject<Object>> reportIpData(Map<String, String> param);

        Flowable<DataObject<ArrayList<PreviewBean>>> getCurrentPreView(Map<String, String> param);

        Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body);
    }
}
