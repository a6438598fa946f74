/*
 * Implements the main-screen Model by forwarding each map or body to UserApiModule.getInstance()
 * and returning the Flowable unchanged; it holds no state and does no parsing.
 */
package com.belvinor.mvp.model;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.NewUpdateBean;
import com.belvinor.mvp.bean.PreviewBean;
import com.belvinor.mvp.bean.TokenBean;
import com.belvinor.mvp.bean.UserDetail;
import com.belvinor.mvp.contract.TvMainContract;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Map;

public class TvMainModel implements TvMainContract.Model {

    @Override
    public Flowable<DataObject<TokenBean>> refreshToken(Map<String, String> param) {
        // Maps refreshToken to refresh, and further down reportData to reportAppData, checkUpdate
        // to update, getUserDetail to userDetail and getCurrentPreView to currentPreview, so look
        // up each endpoint by these API names.
        return UserApiModule.getInstance().refresh(param);
    }

    @Override
    public Flowable<DataObject<Object>> uploadExitPlayerData(Map<String, String> param) {
        // The map already holds strings; the int and long arguments of the Presenter's
        // uploadExitPlayerData are converted before reaching here.
        return UserApiModule.getInstance().uploadExitPlayerData(param);
    }

    @Override
    public Flowable<DataObject<Object>> reportActivityData(Map<String, String> param) {
        return UserApiModule.getInstance().reportActivityData(param);
    }

    @Override
    public Flowable<DataObject<Object>> reportData(Map<String, String> param) {
        return UserApiModule.getInstance().reportAppData(param);
    }

    @Override
    public Flowable<DataObject<NewUpdateBean>> checkUpdate(Map<String, String> param) {
        return UserApiModule.getInstance().update(param);
    }

    @Override
    public Flowable<DataObject<UserDetail>> getUserDetail(Map<String, String> param) {
        // Implemented here although TvMainContract.Presenter declares no method of the same name.
        return UserApiModule.getInstance().userDetail(param);
    }

    @Override
    public Flowable<DataObject<Object>> reportIpData(Map<String, String> param) {
        return UserApiModule.getInstance().reportIpData(param);
    }

    @Override
    public Flowable<DataObject<ArrayList<PreviewBean>>> getCurrentPreView(Map<String, String> param) {
        return UserApiModule.getInstance().currentPreview(param);
    }

    @Override
    public Flowable<DataObject<Object>> reportBatchWatchData(BatchWatchBody body) {
        // Shares reportBatchData with the splash and player models.
        return UserApiModule.getInstance().reportBatchData(body);
    }
}
