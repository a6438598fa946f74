package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.TwoLevelBean;

import java.util.ArrayList;

/**
 * Contract for the province pickers. Java, so that the list's platform type takes both the
 * nullable and the non-null element types of the Kotlin views.
 */
public interface PlaceListContract {

    interface View {
        /** The column's groups, or null when the server could not be asked (the view's cache then). */
        void levelList(String fileCode, ArrayList<TwoLevelBean> levelBeans);
    }

    interface Presenter {
        void getLevelList(int columnId, String fileCode);
    }
}
