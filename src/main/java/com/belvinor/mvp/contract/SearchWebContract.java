package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.TelevisionSource;

import java.util.ArrayList;

/** The web search for one channel: its lines, and adding it to the user's own channels. */
public interface SearchWebContract {

    interface View {
        /** Null when the request failed. */
        void sourceList(ArrayList<TelevisionSource> dataList);

        /** Called only when the server took the channel. */
        void addUserTv(boolean cover);
    }

    interface Presenter {
        void getSourceList(int id);

        /** cover: the channel is already in the user's list and is added over it. */
        void addUserTv(int id, boolean cover);
    }
}
