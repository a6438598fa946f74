/*
 * Each method builds its request with params, sends it through the presenter's own TvMainModel and
 * reacts to the answer. The IP report and the exit-player upload drop their answer. The device
 * report and the watch-data upload tell the view when they are done, and the other methods hand
 * the view unwrapped data or a message. refreshToken is the one method that writes state: it sends
 * the token held in PreferencesUtil and, when the server returns a new one, overwrites it and sets
 * a fresh loginTime.
 */
package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.constant.CommonData;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.contract.TvMainContract;
import com.belvinor.mvp.model.TvMainModel;
import com.commonlib.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.List;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

/**
 * The home screen's requests. No update, or a failed check, reaches the view as
 * checkUpdate(null), which runs the rest of the start.
 */
public class TvMainPresenter implements TvMainContract.Presenter {
    private final Context context;
    private final TvMainContract.View view;
    private final TvMainContract.Model model = new TvMainModel();

    public TvMainPresenter(Context context, TvMainContract.View view) {
        this.context = context;
        this.view = view;
    }

    /** A new token replaces the one held; a refused one asks the user to sign in again. */
    @Override
    public void refreshToken() {
        // The token is read at call time, so whatever is stored then is what gets refreshed.
        send(model.refreshToken(params(context, "token", PreferencesUtil.getInstance().getString("token"))), answer -> {
            if (data(answer) != null) {
                // Token and loginTime are written together; loginTime is the current time in epoch
                // milliseconds as decimal text.
                PreferencesUtil.getInstance().putString("token", answer.getData().getToken());
                PreferencesUtil.getInstance().putString("loginTime", String.valueOf(System.currentTimeMillis()));
            } else if (answer != null) {
                view.resetLogin(answer.getMsg());
            }
        });
    }

    @Override
    public void checkUpdate() {
        send(model.checkUpdate(params(context)), answer -> view.checkUpdate(data(answer)));
    }

    /** The award of the activity, or why there is none. */
    @Override
    public void reportActivityData(String name) {
        send(model.reportActivityData(params(context, "name", name)), answer -> {
            if (answer != null) {
                // Status 1 shows the data as text through String.valueOf, any other status the
                // server's message; a null answer reaches no view.
                view.activityData(answer.getStatus() == 1 ? String.valueOf(answer.getData()) : answer.getMsg());
            }
        });
    }

    @Override
    public void reportData() {
        HashMap<String, String> params = params(context);
        params.putAll(CommonData.INSTANCE.oAid(context));
        params.putAll(CommonData.INSTANCE.deviceInfo(context));
        send(model.reportData(params), answer -> {
            // Any non-null answer counts as done, whatever its status.
            if (answer != null) {
                view.reportData();
            }
        });
    }

    @Override
    public void reportIpData(String src, String extra) {
        send(model.reportIpData(params(context, "src", src, "extra", extra)), answer -> {
        });
    }

    /** Called as (promoteType, watchTime, the lines played as JSON, 1 if the prompt was taken). */
    @Override
    public void uploadExitPlayerData(int promoteType, long watchTime, String tvSources, int clicked) {
        send(model.uploadExitPlayerData(params(context, "promoteType", promoteType, "watchTime", watchTime,
                "tvSources", tvSources, "clicked", clicked)), answer -> {
        });
    }

    @Override
    public void getCurrentPreView() {
        send(model.getCurrentPreView(params(context)), answer -> view.currentPreView(data(answer)));
    }

    @Override
    public void reportBatchWatchData(List<LiveWatchBean> watchData) {
        // The whole answer goes on, so the view judges its status itself.
        send(model.reportBatchWatchData(new BatchWatchBody(watchData)), view::reportBatchWatchData);
    }
}
