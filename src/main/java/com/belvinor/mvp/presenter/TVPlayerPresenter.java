/*
 * Each method sends one request built by params through the presenter's own TVPlayerModel and
 * routes the unwrapped answer to one view method. Some values the caller passes never reach the
 * server: content, showRcm, the level-list context and the play url. They ride along in the
 * callback so the view can tell which request an answer belongs to. getAction and
 * getLoseEfficacyAction use the same model request and differ only in the view method they reach.
 */
package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.contract.TVPlayerContract;
import com.belvinor.mvp.model.TVPlayerModel;

import java.util.List;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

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

    @Override
    public void getAction(int televisionId, String content) {
        // Only televisionId is sent; content goes back to view.action untouched.
        send(model.getAction(params(context, "televisionId", televisionId)), answer -> view.action(data(answer), content));
    }

    @Override
    public void getHotData(boolean showRcm) {
        send(model.getHotData(params(context)), answer -> view.hotData(data(answer), showRcm));
    }

    @Override
    public void getLevelList(int columnId, String item, TvModel tvModel, int index, String fileCode) {
        // Only columnId is sent; item, tvModel, index and fileCode are handed back as given.
        send(model.getLevelList(params(context, "columnId", columnId)),
                answer -> view.levelList(item, data(answer), tvModel, index, fileCode));
    }

    @Override
    public void getLiveSource(int columnId, int classificationId, String sourceCode, int payCheck, String url) {
        send(model.getLiveSource(params(context, "columnId", columnId, "classificationId", classificationId,
                "sourceCode", sourceCode, "payCheck", payCheck)), answer -> {
            String source = data(answer);
            // Null data is turned into "", e.g. a refused request calls liveSource("", url), so
            // the view never gets null here.
            view.liveSource(source == null ? "" : source, url);
        });
    }

    @Override
    public void reportInvalidData(TvModel tvModel, String lineNo, String url) {
        // tvModel must be non-null, as its id and code are read to build the request; the answer
        // is ignored.
        send(model.reportInvalidData(params(context, "televisionId", tvModel.getTelevisionId(), "code", tvModel.getCode(),
                "lineNo", lineNo, "url", url)), answer -> {
        });
    }

    @Override
    public void feedback(String televisionId, int type) {
        // Only the message is passed on; the answer's data is not read.
        send(model.feedback(params(context, "televisionId", televisionId, "type", type)),
                answer -> view.feedback(answer == null ? null : answer.getMsg()));
    }

    @Override
    public void feedbackCommit(int sourceId, String content) {
        // A failed request reaches commitView as status 0; otherwise the server's status is
        // passed.
        send(model.feedbackCommit(params(context, "sourceId", sourceId, "content", content)),
                answer -> view.commitView(answer == null ? 0 : answer.getStatus()));
    }

    /** The channel can't be played on any line: the server's other channels to go to instead. */
    @Override
    public void getLoseEfficacyAction(int televisionId) {
        send(model.getAction(params(context, "televisionId", televisionId)), answer -> view.loseEfficacyAction(data(answer)));
    }

    /** A failed request reaches the view as null. */
    @Override
    public void reportBatchWatchData(List<LiveWatchBean> watchData) {
        send(model.reportBatchWatchData(new BatchWatchBody(watchData)), view::reportBatchWatchData);
    }
}
