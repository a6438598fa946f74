package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.ActionBean;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.RcmHotBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.bean.TwoLevelBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contract for the player screen. Results come back through View callbacks, never as return
 * values.
 */
public interface TVPlayerContract {

    interface View {

        void action(ArrayList<ActionBean> actionBeans,String source);

        void hotData(ArrayList<RcmHotBean> rcmHotBeans, boolean title);

        /**
         * Passes channelId, referer and the TvModel back with the list, so the view can match the
         * reply to the channel it asked for.
         */
        void levelList(String url,ArrayList<TwoLevelBean> levelBeans,TvModel tvModel,
                       int channelId,String referer);

        void liveSource(String report,String url);

        void feedback(String status);

        void commitView(int code);

        /**
         * Uses the same ActionBean list type as action, but arrives through its own callback.
         */
        void loseEfficacyAction(ArrayList<ActionBean> actionBeans);

        void reportBatchWatchData(DataObject<Object> data);

    }

    interface Presenter {

        void getAction(int channelId,String referer);

        void getHotData(boolean title);

        void getLevelList(int channelId, String title, TvModel tv,int index,String referer);

        void getLiveSource(int channelId,int source,String report,int index,String referer);

        void reportInvalidData(TvModel tvModel,String source,String source1);

        void feedback(String contact,int type);

        void feedbackCommit(int code,String content);

        void getLoseEfficacyAction(int channelId);

        /**
         * Takes a LiveWatchBean list, while the model takes a BatchWatchBody, so the list has to
         * be wrapped first.
         */
        void reportBatchWatchData(List<LiveWatchBean> watchData);
    }

    interface Model {
        Flowable<DataObject<ArrayList<ActionBean>>> getAction(Map<String, String> param);

        Flowable<DataObject<ArrayList<TwoLevelBean>>> getLevelList(Map<String, String> param);

        /**
         * The live source arrives as a plain String inside the DataObject.
         */
        Flowable<DataObject<String>> getLiveSource(Map<String, String> param);

        Flowable<DataObject<Object>> feedback(Map<String, String> param);

        Flowable<DataObject<Object>> feedbackCommit(Map<String, String> param);

        Flowable<DataObject<ArrayList<RcmHotBean>>> getHotData(Map<String, String> param);

        Flowable<DataObject<Object>> reportInvalidData(Map<String, String> param);

        Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body);

    }
}
