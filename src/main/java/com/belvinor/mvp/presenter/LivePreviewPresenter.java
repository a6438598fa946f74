/*
 * Fetches the catch-up switch, a channel's catch-up lines and its programme guide, each through
 * Requests. The guide chains two requests and filters the blocked spans down to one channel before
 * the view sees them.
 */
package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.contract.LivePreviewContract;

import java.util.ArrayList;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

/** The programme guide's server calls. */
public class LivePreviewPresenter {
    private final Context context;
    private final LivePreviewContract.View view;

    public LivePreviewPresenter(Context context, LivePreviewContract.View view) {
        this.context = context;
        this.view = view;
    }

    public void getBackSourceSwitch() {
        send(UserApiModule.getInstance().sourceSwitch(params(context)), answer -> view.backSourceSwitch(data(answer)));
    }

    /** The catch-up lines of the channel with this code. */
    public void backLine(String code) {
        send(UserApiModule.getInstance().backLine(params(context, "code", code)), answer -> view.backLine(data(answer)));
    }

    /** The channel's programmes, then its blocked spans of today (none when they could not be had). */
    public void getLivePreview(TvModel tvModel) {
        UserApiModule api = UserApiModule.getInstance();
        // The blacklist is asked for only after the preview answer arrives, even when the preview
        // failed, so the view is called once with both.
        send(api.livePreview(params(context, "code", tvModel.getCode())), preview ->
                send(api.televisionBlacklists(params(context)), blackAnswer -> {
                    ArrayList<TelevisionBlack> blacks = data(blackAnswer);
                    ArrayList<TelevisionBlack> channelBlacks = new ArrayList<>();
                    // With no list, the loop runs over the empty channelBlacks, so the view gets
                    // an empty list rather than null.
                    for (TelevisionBlack black : blacks != null ? blacks : channelBlacks) {
                        // Keeps the spans of this channel only: entries for television ids 3, 5
                        // and 3 with a channel id of 3 keep two.
                        if (black.getTelevisionId() == tvModel.getTelevisionId()) {
                            channelBlacks.add(black);
                        }
                    }
                    // The preview may be null here while the spans list is not.
                    view.livePreview(data(preview), channelBlacks);
                }));
    }
}
