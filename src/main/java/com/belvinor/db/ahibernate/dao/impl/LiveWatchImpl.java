package com.belvinor.db.ahibernate.dao.impl;

import android.content.Context;

import com.belvinor.mvp.bean.LiveWatchBean;

/** Watch records of live channels, kept until the server has them (getAllData, then deleteAll). */
public class LiveWatchImpl extends BaseDaoImpl<LiveWatchBean> {

    public LiveWatchImpl(Context context) {
        super(context, LiveWatchBean.class);
    }
}
