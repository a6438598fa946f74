/*
 * Fetches the live page's columns through Requests and hands them to the view, or null when the
 * request failed or was refused.
 */
package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.contract.LiveFragmentContract;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

public class LiveFragmentPresenter implements LiveFragmentContract.Presenter {
    private final Context context;
    private final LiveFragmentContract.View view;

    public LiveFragmentPresenter(Context context, LiveFragmentContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getLiveList() {
        send(UserApiModule.getInstance().getLiveList(params(context)), answer -> view.liveListView(data(answer)));
    }
}
