/*
 * Declares View, Presenter and Model roles for the TV player: actions for a channel, hot
 * recommendations, second-level lists, the live source address, feedback, and reports of invalid
 * lines and batched watch data. Presenter methods take typed ids and flags, while Model methods
 * take a string map or a BatchWatchBody and return a Flowable of DataObject, so values must be
 * converted to strings on the way in. Several View callbacks echo arguments of the Presenter call,
 * such as content for getAction and showRcm for getHotData, so the view can use them alongside the
 * result.
 */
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

public interface TVPlayerContract {

    interface View {

        void action(ArrayList<ActionBean> actionBeans,String content);

        void hotData(ArrayList<RcmHotBean> rcmHotBeans, boolean showRcm);

        /**
         * Passes index, fileCode and the TvModel back with the list, so the view can match the
         * reply to the channel it asked for.
         */
        void levelList(String item,ArrayList<TwoLevelBean> levelBeans,TvModel tvModel,
                       int index,String fileCode);

        void liveSource(String liveSource,String televisionSourceUrl);

        void feedback(String message);

        void commitView(int status);

        /**
         * Gets the same ActionBean list type as action; the Model declares no separate call for
         * it, getAction being its only source of ActionBean lists.
         */
        void loseEfficacyAction(ArrayList<ActionBean> actionBeans);

        void reportBatchWatchData(DataObject<Object> data);

    }

    interface Presenter {

        void getAction(int televisionId,String content);

        void getHotData(boolean showRcm);

        void getLevelList(int columnId, String item, TvModel tvModel,int index,String fileCode);

        void getLiveSource(int columnId,int classificationId,String sourceCode,int payCheck,String url);

        /**
         * reportInvalidData has no View callback, and its Model call returns only a DataObject of
         * Object.
         */
        void reportInvalidData(TvModel tvModel,String lineNo,String url);

        void feedback(String televisionId,int type);

        void feedbackCommit(int sourceId,String content);

        void getLoseEfficacyAction(int televisionId);

        void reportBatchWatchData(List<LiveWatchBean> watchData);
    }

    interface Model {
        Flowable<DataObject<ArrayList<ActionBean>>> getAction(Map<String, String> param);

        Flowable<DataObject<ArrayList<TwoLevelBean>>> getLevelList(Map<String, String> param);

        Flowable<DataObject<String>> getLiveSource(Map<String, String> param);

        Flowable<DataObject<Object>> feedback(Map<String, String> param);

        Flowable<DataObject<Object>> feedbackCommit(Map<String, String> param);

        Flowable<DataObject<ArrayList<RcmHotBean>>> getHotData(Map<String, String> param);

        Flowable<DataObject<Object>> reportInvalidData(Map<String, String> param);

        Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body);

    }
}
