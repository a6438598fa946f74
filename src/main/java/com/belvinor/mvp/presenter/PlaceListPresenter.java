package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.contract.PlaceListContract;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

/**
 * Asks the server for a column's groups (the provinces). The Context is read only when asking:
 * the views build this before their own onCreate.
 */
public class PlaceListPresenter implements PlaceListContract.Presenter {
    private final Context context;
    private final PlaceListContract.View view;

    public PlaceListPresenter(Context context, PlaceListContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getLevelList(int columnId, String fileCode) {
        send(UserApiModule.getInstance().getTwoLevelList(params(context, "columnId", columnId)),
                answer -> view.levelList(fileCode, data(answer)));
    }
}
