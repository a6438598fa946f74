package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.LiveSearchBean;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.contract.LiveSearchContract;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

/**
 * The live search screen's server calls. The Context is read only when asking: the screen builds
 * this before its own onCreate.
 */
public class LiveSearchPresenter {
    /** Channels asked for at a time. */
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final LiveSearchContract.View view;
    /** The last page handed to the view. */
    private int page;

    public LiveSearchPresenter(Context context, LiveSearchContract.View view) {
        this.context = context;
        this.view = view;
    }

    public void hotSearch() {
        send(UserApiModule.getInstance().hotSearch(params(context)), answer -> view.hotSearch(data(answer)));
    }

    /** The first page of the channels whose name holds the keyword, or with loadMore the next page. */
    public void liveSearch(String keyword, boolean loadMore) {
        int next = loadMore ? page + 1 : 1;
        send(UserApiModule.getInstance().liveSearch(params(context, "keyword", keyword, "page", next, "pageSize", PAGE_SIZE)),
                answer -> {
                    ArrayList<LiveSearchBean> results = data(answer);
                    if (results != null) {
                        page = next;
                    }
                    view.getLiveSearchResult(results, loadMore);
                });
    }

    /** The column's groups: to the view first (which keeps them), then to onList. */
    public void getLevelList(int columnId, String fileCode, Function1<ArrayList<TwoLevelBean>, Unit> onList) {
        send(UserApiModule.getInstance().getTwoLevelList(params(context, "columnId", columnId)), answer -> {
            ArrayList<TwoLevelBean> levelBeans = data(answer);
            view.levelList(fileCode, levelBeans);
            onList.invoke(levelBeans);
        });
    }
}
