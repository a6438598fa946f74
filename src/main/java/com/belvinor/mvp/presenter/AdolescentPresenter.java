/*
 * Sets and checks the youth-mode password through Requests; each answer reaches the view on the
 * main thread, and setting the password reports failures by toast only.
 */
package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.contract.AdolescentContract;
import com.commonlib.utils.TVToast;

import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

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
        send(UserApiModule.getInstance().createYouthPassword(params(context, "password", pwd)), answer -> {
            // A null answer means the request itself failed, so a fixed network-error toast is
            // shown and the view is not told.
            if (answer == null) {
                TVToast.show(context, "网络异常，请稍后再试");
            } else if (answer.getStatus() == 1) {
                view.create();
            } else {
                TVToast.show(context, answer.getMsg());
            }
        });
    }

    @Override
    public void verify(String pwd) {
        // A failed request and a refused password both arrive as false, so the view cannot tell
        // them apart.
        send(UserApiModule.getInstance().verifyYouthPassword(params(context, "password", pwd)),
                answer -> view.verify(answer != null && answer.getStatus() == 1));
    }
}
