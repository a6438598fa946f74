package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.constant.CommonData;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.contract.TVPlayerContract;
import com.belvinor.mvp.model.TVPlayerModel;
import com.belvinor.utils.MySubscriber;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The live player's server calls. Each answer goes to the view on the main thread; a failed
 * request or a refusal reaches it as no data (an empty live source: the channel's own line).
 */
public class TVPlayerPresenter implements TVPlayerContract.Presenter {
    private final Context context;
    private final TVPlayerContract.View view;
    private final TVPlayerContract.Model model = new TVPlayerModel();

    public TVPlayerPresenter(Context context, TVPlayerContract.View view) {
        this.context = context;
        this.view = view;
    }

    /** The common keys with the given key, value pairs. */
    private HashMap<String, String> params(Object... keyValues) {
        HashMap<String, String> params = CommonData.INSTANCE.request(context);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    /** Hands the answer to onAnswer on the main thread; null when the request failed. */
    private static <T> void send(Flowable<DataObject<T>> call, Consumer<DataObject<T>> onAnswer) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<DataObject<T>>() {
                    @Override
                    public void onNext(DataObject<T> answer) {
                        accept(onAnswer, answer);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        accept(onAnswer, null);
                    }
                });
    }

    private static <T> void accept(Consumer<DataObject<T>> onAnswer, DataObject<T> answer) {
        try {
            onAnswer.accept(answer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer's data; null when the request failed or was refused. */
    private static <T> T data(DataObject<T> answer) {
        return answer != null && answer.getStatus() == 1 ? answer.getData() : null;
    }

    @Override
    public void getAction(int televisionId, String content) {
        send(model.getAction(params("televisionId", televisionId)), answer -> view.action(data(answer), content));
    }

    @Override
    public void getHotData(boolean showRcm) {
        send(model.getHotData(params()), answer -> view.hotData(data(answer), showRcm));
    }

    @Override
    public void getLevelList(int columnId, String item, TvModel tvModel, int index, String fileCode) {
        send(model.getLevelList(params("columnId", columnId)),
                answer -> view.levelList(item, data(answer), tvModel, index, fileCode));
    }

    @Override
    public void getLiveSource(int columnId, int classificationId, String sourceCode, int payCheck, String url) {
        send(model.getLiveSource(params("columnId", columnId, "classificationId", classificationId,
                "sourceCode", sourceCode, "payCheck", payCheck)), answer -> {
            String source = data(answer);
            view.liveSource(source == null ? "" : source, url);
        });
    }

    @Override
    public void reportInvalidData(TvModel tvModel, String lineNo, String url) {
        send(model.reportInvalidData(params("televisionId", tvModel.getTelevisionId(), "code", tvModel.getCode(),
                "lineNo", lineNo, "url", url)), answer -> {
        });
    }

    @Override
    public void feedback(String televisionId, int type) {
        send(model.feedback(params("televisionId", televisionId, "type", type)),
                answer -> view.feedback(answer == null ? null : answer.getMsg()));
    }

    @Override
    public void feedbackCommit(int sourceId, String content) {
        send(model.feedbackCommit(params("sourceId", sourceId, "content", content)),
                answer -> view.commitView(answer == null ? 0 : answer.getStatus()));
    }

    /** The channel can't be played on any line: the server's other channels to go to instead. */
    @Override
    public void getLoseEfficacyAction(int televisionId) {
        send(model.getAction(params("televisionId", televisionId)), answer -> view.loseEfficacyAction(data(answer)));
    }

    /** A failed request reaches the view as null. */
    @Override
    public void reportBatchWatchData(List<LiveWatchBean> watchData) {
        send(model.reportBatchWatchData(new BatchWatchBody(watchData)), view::reportBatchWatchData);
    }
}
