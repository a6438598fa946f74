package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.contract.LiveSearchContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The live search screen's server calls. The Context goes unused: the screen builds this before
 * its own onCreate.
 */
public class LiveSearchPresenter {
    /** Channels asked for at a time. */
    private static final int PAGE_SIZE = 20;

    private final LiveSearchContract.View view;
    /** The last page handed to the view. */
    private int page;

    public LiveSearchPresenter(Context context, LiveSearchContract.View view) {
        this.view = view;
    }

    public void hotSearch() {
        ServerCall.send(UserApiModule.getInstance().hotSearch(new HashMap<>()), view::hotSearch);
    }

    /** The first page of the channels whose name holds the keyword, or with loadMore the next page. */
    public void liveSearch(String keyword, boolean loadMore) {
        int next = loadMore ? page + 1 : 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", String.valueOf(next));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        ServerCall.send(UserApiModule.getInstance().liveSearch(params), results -> {
            if (results != null) {
                page = next;
            }
            view.getLiveSearchResult(results, loadMore);
        });
    }

    /** The column's groups: to the view first (which keeps them), then to onList. */
    public void getLevelList(int columnId, String fileCode, Function1<ArrayList<TwoLevelBean>, Unit> onList) {
        ServerCall.send(UserApiModule.getInstance().getTwoLevelList(Collections.singletonMap("columnId", String.valueOf(columnId))),
                levelBeans -> {
                    view.levelList(fileCode, levelBeans);
                    onList.invoke(levelBeans);
                });
    }
}
