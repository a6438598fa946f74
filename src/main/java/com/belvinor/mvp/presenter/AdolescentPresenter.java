package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.contract.AdolescentContract;
import com.belvinor.utils.MySubscriber;
import com.belvinor.utils.SystemUtil;
import com.commonlib.utils.TVToast;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Sets and checks the device's youth-mode password on the server. */
public class AdolescentPresenter implements AdolescentContract.Presenter {
    private final Context context;
    private final AdolescentContract.View view;

    public AdolescentPresenter(Context context, AdolescentContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void create(String pwd) {
        send(UserApiModule.getInstance().createYouthPassword(params(pwd)), new MySubscriber<DataObject<Object>>() {
            @Override
            public void onNext(DataObject<Object> data) {
                if (data.getStatus() == 1) {
                    view.create();
                } else {
                    TVToast.show(context, data.getMsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                TVToast.show(context, "网络异常，请稍后再试");
            }
        });
    }

    @Override
    public void verify(String pwd) {
        send(UserApiModule.getInstance().verifyYouthPassword(params(pwd)), new MySubscriber<DataObject<Object>>() {
            @Override
            public void onNext(DataObject<Object> data) {
                view.verify(data.getStatus() == 1);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                view.verify(false);
            }
        });
    }

    private Map<String, String> params(String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceIdentification", SystemUtil.getAndroidId(context));
        params.put("password", pwd);
        return params;
    }

    private static void send(Flowable<DataObject<Object>> call, MySubscriber<DataObject<Object>> subscriber) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
