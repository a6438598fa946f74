package com.belvinor.utils;

import com.belvinor.TvMainApplication;
import com.belvinor.db.ahibernate.dao.impl.BaseDaoImpl;
import com.belvinor.mvp.bean.TvPlayer;

import java.util.List;

/** The lines played, kept in the table t_tv_player to go with the exit-player report. */
public class DbUtils {
    private final BaseDaoImpl<TvPlayer> tvPlayerDao = new BaseDaoImpl<>(TvMainApplication.APPLICTIONCONTEXT, TvPlayer.class);

    public List<TvPlayer> getAllTvPlayer() {
        return tvPlayerDao.getAllData();
    }
}
