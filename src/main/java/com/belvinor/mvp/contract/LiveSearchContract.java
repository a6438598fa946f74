package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.HotSearchBean;
import com.belvinor.mvp.bean.LiveSearchBean;
import com.belvinor.mvp.bean.TwoLevelBean;

import java.util.ArrayList;
import java.util.List;

/** Contract for the live search screen. Each list is null when the server could not be asked. */
public interface LiveSearchContract {

    interface View {
        /** A page of the channels found; loadMore: a page after the first. */
        void getLiveSearchResult(List<LiveSearchBean> results, boolean loadMore);

        void hotSearch(ArrayList<HotSearchBean> results);

        void levelList(String fileCode, ArrayList<TwoLevelBean> levelBeans);
    }
}
