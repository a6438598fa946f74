package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.constant.CommonData;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.utils.MySubscriber;

import java.util.HashMap;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The presenters' way to the server: the common keys of every request, and each answer handed
 * on the main thread (null when the request failed: no connection, an HTTP error).
 */
public final class Requests {

    public interface Answer<T> {
        void on(DataObject<T> answer);
    }

    private Requests() {
    }

    /** CommonData.request with the given key, value pairs; a pair whose value is null is left out. */
    public static HashMap<String, String> params(Context context, Object... keyValues) {
        HashMap<String, String> params = CommonData.INSTANCE.request(context);
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    public static <T> void send(Flowable<DataObject<T>> call, Answer<T> onAnswer) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<DataObject<T>>() {
                    @Override
                    public void onNext(DataObject<T> answer) {
                        onAnswer.on(answer);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        onAnswer.on(null);
                    }
                });
    }

    /** The answer's data; null when the request failed or was refused. */
    public static <T> T data(DataObject<T> answer) {
        return answer != null && answer.getStatus() == 1 ? answer.getData() : null;
    }
}
