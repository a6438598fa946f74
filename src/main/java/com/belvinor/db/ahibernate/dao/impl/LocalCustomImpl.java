package com.belvinor.db.ahibernate.dao.impl;

import android.content.Context;

import com.belvinor.mvp.bean.LocalCustomModel;

import java.util.List;

/** The user's own channels made from local source URLs. */
public class LocalCustomImpl extends BaseDaoImpl<LocalCustomModel> {

    public LocalCustomImpl(Context context) {
        super(context, LocalCustomModel.class);
    }

    /** The channel with this name, or null. */
    public LocalCustomModel findChannel(String name) {
        return findFirst("name = ?", name);
    }

    /** Replaces the source URLs of the channel with this name. */
    public void updateSource(String name, List<String> sourceUrls) {
        LocalCustomModel model = findChannel(name);
        if (model != null) {
            model.setSourceUrls(sourceUrls);
            update(model);
        }
    }
}
