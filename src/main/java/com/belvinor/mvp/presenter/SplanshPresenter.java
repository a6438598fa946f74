/*
 * Each method builds the request map with params, gets the matching request from the presenter's
 * own SplanshModel and hands it to send; the callback unwraps the answer with data and calls the
 * view method of the same name. The methods share no state beyond context, view and model, so they
 * can be called in any order and more than once. Answers are used in three ways: the start report
 * drops its answer, the open-log report acts only on acceptance, and the watch-data report passes
 * the whole answer on.
 */
package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.constant.CommonData;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.OpenLogBean;
import com.belvinor.mvp.bean.OpenLogBody;
import com.belvinor.mvp.contract.SplanshContract;
import com.belvinor.mvp.model.SplanshModel;

import java.util.HashMap;
import java.util.List;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

/** The splash's requests; each answer reaches the view, as null when the request failed. */
public class SplanshPresenter implements SplanshContract.Presenter {
    private final Context context;
    private final SplanshContract.View view;
    private final SplanshContract.Model model = new SplanshModel();

    public SplanshPresenter(Context context, SplanshContract.View view) {
        this.context = context;
        this.view = view;
    }

    /** The start report carries the device's ids and its make, system and network. */
    @Override
    public void openAppMsgUpload(String packageName) {
        // Device ids and device info are merged after the package name; where a key repeats, the
        // later putAll wins.
        HashMap<String, String> params = params(context, "packageName", packageName);
        params.putAll(CommonData.INSTANCE.oAid(context));
        params.putAll(CommonData.INSTANCE.deviceInfo(context));
        // The answer is dropped, so the view never hears of this report.
        send(model.openAppMsgUpload(params), answer -> {
        });
    }

    @Override
    public void init() {
        send(model.init(params(context)), answer -> view.init(data(answer)));
    }

    @Override
    public void getFileList() {
        send(model.fileList(params(context)), answer -> view.fileList(data(answer)));
    }

    @Override
    public void getConfig() {
        send(model.config(params(context)), answer -> view.config(data(answer)));
    }

    @Override
    public void getAdConfig() {
        send(model.adConfig(params(context)), answer -> view.adConfig(data(answer)));
    }

    @Override
    public void getIpUrls() {
        send(model.getIpUrls(params(context)), answer -> view.ipUrls(data(answer)));
    }

    @Override
    public void checkNewUser() {
        send(model.checkNewUser(params(context)), answer -> view.checkNewUser(data(answer)));
    }

    /** Only a report the server took (status 1) reaches the view, which then drops the rows sent. */
    @Override
    public void reportOpenLog(List<OpenLogBean> openLogBeans) {
        send(model.reportOpenLog(new OpenLogBody(openLogBeans)), answer -> {
            // Checking for null first keeps getStatus from running on the answer to a failed
            // request.
            if (answer != null && answer.getStatus() == 1) {
                view.reportOpenLog();
            }
        });
    }

    @Override
    public void reportBatchWatchData(List<LiveWatchBean> watchData) {
        // The whole answer, not its data, goes on, so the view judges the status itself.
        send(model.reportBatchWatchData(new BatchWatchBody(watchData)), view::reportBatchWatchData);
    }

    @Override
    public void customLabel() {
        send(model.customLabel(params(context)), answer -> view.customLabel(data(answer)));
    }

    @Override
    public void televisionBlacklists(String packageName) {
        // The blacklist is asked for by the package name the caller passes.
        send(model.televisionBlacklists(params(context, "packageName", packageName)),
                answer -> view.televisionBlacklists(data(answer)));
    }

    @Override
    public void getYouthSwitch() {
        send(model.getYouthSwitch(params(context)), answer -> view.youthSwitch(data(answer)));
    }
}
