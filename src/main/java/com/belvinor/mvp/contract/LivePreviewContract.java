package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.LivePreview;
import com.belvinor.mvp.bean.ShieldStatusBean;
import com.belvinor.mvp.bean.SourceSwitchBean;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.TvmaoYuGaoBean;

import java.util.ArrayList;

/** Contract for the programme guide (NewYuGaoActivity and its day pages). */
public interface LivePreviewContract {

    interface View {
        /** The channel's catch-up lines, encrypted (UserApiModule.backLine); null when not had. */
        void backLine(String sourceBackJson);

        /** The channel's programmes by day, and its blocked spans; null when not had. */
        void livePreview(LivePreview livePreview, ArrayList<TelevisionBlack> blacks);

        void checkShield(ShieldStatusBean statusBean, TvmaoYuGaoBean tvmaoYuGaoBean, int currentItemIndex, boolean back);

        void televisionBlacklists(ArrayList<TelevisionBlack> televisionBlacks, String url);

        /** Whether catch-up is offered; null when not had. */
        void backSourceSwitch(SourceSwitchBean sourceSwitch);
    }
}
