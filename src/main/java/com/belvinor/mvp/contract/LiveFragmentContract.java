package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.LiveBean;

import java.util.ArrayList;

/** Contract for the live page: its columns come back through the view. */
public interface LiveFragmentContract {

    interface View {
        /** The columns, or null when the server could not be asked (the page's cache then). */
        void liveListView(ArrayList<LiveBean> data);
    }

    interface Presenter {
        void getLiveList();
    }
}
