package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.contract.PlaceListContract;
import com.belvinor.utils.MySubscriber;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server for a column's groups (the provinces). The Context goes unused: the views
 * build this before their own onCreate.
 */
public class PlaceListPresenter implements PlaceListContract.Presenter {
    private final PlaceListContract.View view;

    public PlaceListPresenter(Context context, PlaceListContract.View view) {
        this.view = view;
    }

    @Override
    public void getLevelList(int columnId, String fileCode) {
        UserApiModule.getInstance().getTwoLevelList(Collections.singletonMap("columnId", String.valueOf(columnId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<DataObject<ArrayList<TwoLevelBean>>>() {
                    @Override
                    public void onNext(DataObject<ArrayList<TwoLevelBean>> data) {
                        view.levelList(fileCode, data.getStatus() == 1 ? data.getData() : null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.levelList(fileCode, null);
                    }
                });
    }
}
