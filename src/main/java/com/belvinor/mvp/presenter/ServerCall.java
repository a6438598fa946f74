package com.belvinor.mvp.presenter;

import com.belvinor.mvp.bean.DataObject;
import com.belvinor.utils.MySubscriber;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Asks the server and hands the answer's data on the main thread: null when the request failed or was refused. */
final class ServerCall {

    interface OnData<T> {
        void accept(T data);
    }

    private ServerCall() {
    }

    static <T> void send(Flowable<DataObject<T>> call, OnData<T> onData) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<DataObject<T>>() {
                    @Override
                    public void onNext(DataObject<T> answer) {
                        onData.accept(answer.getStatus() == 1 ? answer.getData() : null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        onData.accept(null);
                    }
                });
    }
}
