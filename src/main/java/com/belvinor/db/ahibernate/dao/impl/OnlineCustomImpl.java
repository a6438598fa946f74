package com.belvinor.db.ahibernate.dao.impl;

import android.content.Context;

import com.belvinor.mvp.bean.OnlineCustomModel;
import com.belvinor.mvp.bean.TelevisionSource;

import java.util.List;

/** The user's own channels taken from the server's channels, with the source lines they chose. */
public class OnlineCustomImpl extends BaseDaoImpl<OnlineCustomModel> {

    public OnlineCustomImpl(Context context) {
        super(context, OnlineCustomModel.class);
    }

    /** The channel with this name, or null. */
    public OnlineCustomModel findChannel(String televisionName) {
        return findFirst("televisionName = ?", televisionName);
    }

    /** Replaces the source lines of the channel with this name. */
    public void updateSource(String televisionName, List<TelevisionSource> sources) {
        OnlineCustomModel model = findChannel(televisionName);
        if (model != null) {
            model.setTelevisionSource(sources);
            update(model);
        }
    }
}
