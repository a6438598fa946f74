package com.belvinor.db.ahibernate.dao.impl;

import android.content.Context;

import com.belvinor.mvp.bean.SearchHistoryBean;

import java.util.List;

/** The keywords the user searched for, each once, newest first. */
public class SearchHistoryImpl extends BaseDaoImpl<SearchHistoryBean> {

    public SearchHistoryImpl(Context context) {
        super(context, SearchHistoryBean.class);
    }

    @Override
    public List<SearchHistoryBean> getAllData() {
        return find(null, null, "time DESC, id DESC");
    }

    /** Adds the keyword, or moves it to the top when it was searched before. */
    public void insertOrUpdate(String keyword) {
        SearchHistoryBean bean = findFirst("name = ?", keyword);
        if (bean == null) {
            bean = new SearchHistoryBean();
            bean.setName(keyword);
            insert(bean);
        } else {
            bean.setTime(System.currentTimeMillis());
            update(bean);
        }
    }
}
