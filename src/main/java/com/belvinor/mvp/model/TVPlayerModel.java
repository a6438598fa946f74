/*
 * Implements the player Model as a pass-through with no state: each method forwards its map or
 * body to UserApiModule.getInstance() and returns that Flowable unchanged, adding nothing for
 * errors or threading.
 */
package com.belvinor.mvp.model;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.ActionBean;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.RcmHotBean;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.contract.TVPlayerContract;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Map;

public class TVPlayerModel implements TVPlayerContract.Model {

    @Override
    public Flowable<DataObject<ArrayList<ActionBean>>> getAction(Map<String, String> param) {
        return UserApiModule.getInstance().getAction(param);
    }

    @Override
    public Flowable<DataObject<ArrayList<TwoLevelBean>>> getLevelList(Map<String, String> param) {
        // Forwards to getTwoLevelList; as with feedback to playerFeedback and getHotData to
        // getRcmHotData below, the API name differs from the contract name.
        return UserApiModule.getInstance().getTwoLevelList(param);
    }

    @Override
    public Flowable<DataObject<String>> getLiveSource(Map<String, String> param) {
        // The DataObject carries a plain String, not a bean, for the source address.
        return UserApiModule.getInstance().getLiveSource(param);
    }

    @Override
    public Flowable<DataObject<Object>> feedback(Map<String, String> param) {
        return UserApiModule.getInstance().playerFeedback(param);
    }

    @Override
    public Flowable<DataObject<Object>> feedbackCommit(Map<String, String> param) {
        return UserApiModule.getInstance().feedbackCommit(param);
    }

    @Override
    public Flowable<DataObject<ArrayList<RcmHotBean>>> getHotData(Map<String, String> param) {
        return UserApiModule.getInstance().getRcmHotData(param);
    }

    @Override
    public Flowable<DataObject<Object>> reportInvalidData(Map<String, String> param) {
        return UserApiModule.getInstance().reportInvalidData(param);
    }

    @Override
    public Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body) {
        // Same reportBatchData call as the splash and main models, so a change to that batch
        // upload touches all three.
        return UserApiModule.getInstance().reportBatchData(body);
    }

}
