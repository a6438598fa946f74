package com.belvinor.db.ahibernate.dao.impl;

import android.content.Context;

import com.belvinor.mvp.bean.OpenLogBean;

/** Records of app sessions, kept until the splash reports them (getAllData, then deleteAll). */
public class OpenLogImpl extends BaseDaoImpl<OpenLogBean> {

    public OpenLogImpl(Context context) {
        super(context, OpenLogBean.class);
    }
}
