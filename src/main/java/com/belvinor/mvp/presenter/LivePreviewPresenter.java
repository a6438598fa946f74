package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.contract.LivePreviewContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** The programme guide's server calls. The Context goes unused. */
public class LivePreviewPresenter {
    private final LivePreviewContract.View view;

    public LivePreviewPresenter(Context context, LivePreviewContract.View view) {
        this.view = view;
    }

    public void getBackSourceSwitch() {
        ServerCall.send(UserApiModule.getInstance().sourceSwitch(new HashMap<>()), view::backSourceSwitch);
    }

    /** The catch-up lines of the channel with this code. */
    public void backLine(String code) {
        ServerCall.send(UserApiModule.getInstance().backLine(Collections.singletonMap("code", code)), view::backLine);
    }

    /** The channel's programmes, then its blocked spans of today (none when they could not be had). */
    public void getLivePreview(TvModel tvModel) {
        UserApiModule api = UserApiModule.getInstance();
        ServerCall.send(api.livePreview(Collections.singletonMap("code", tvModel.getCode())), preview ->
                ServerCall.send(api.televisionBlacklists(new HashMap<>()), blacks -> {
                    ArrayList<TelevisionBlack> channelBlacks = new ArrayList<>();
                    for (TelevisionBlack black : blacks != null ? blacks : channelBlacks) {
                        if (black.getTelevisionId() == tvModel.getTelevisionId()) {
                            channelBlacks.add(black);
                        }
                    }
                    view.livePreview(preview, channelBlacks);
                }));
    }
}
