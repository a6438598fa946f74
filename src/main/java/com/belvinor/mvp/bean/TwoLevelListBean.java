package com.belvinor.mvp.bean;

import java.util.ArrayList;

/** The second-level groups of one column, kept in MMKV under Const.LIVE_TWO_LEVEL_DATA + fileCode. */
public class TwoLevelListBean extends JsonParcelable {
    public static final Creator<TwoLevelListBean> CREATOR = new JsonCreator<>(TwoLevelListBean.class);

    private ArrayList<TwoLevelBean> twoLevelBeans;

    public TwoLevelListBean(ArrayList<TwoLevelBean> twoLevelBeans) {
        this.twoLevelBeans = twoLevelBeans;
    }

    public ArrayList<TwoLevelBean> getTwoLevelBeans() {
        return twoLevelBeans;
    }
}
