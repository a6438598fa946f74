package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.OnlineCustomBean;

import java.util.ArrayList;

/** The off-site search screen: the channels that may be searched for and added. */
public interface SearchTvContract {

    interface View {
        /** Null when the request failed. */
        void televisionList(ArrayList<OnlineCustomBean> dataList);
    }

    interface Presenter {
        void getTelevisionList();
    }
}
