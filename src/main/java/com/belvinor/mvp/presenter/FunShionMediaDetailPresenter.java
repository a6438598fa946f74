package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.MovieDetailBean;
import com.belvinor.mvp.contract.MovieDetailContract;
import com.belvinor.utils.MySubscriber;
import com.belvinor.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Asks the server for a film's detail and reports the time it was watched. */
public class FunShionMediaDetailPresenter implements MovieDetailContract.Presenter {
    private final Context context;
    private final MovieDetailContract.View view;

    public FunShionMediaDetailPresenter(Context context, MovieDetailContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getMovieDetail(int filmLibraryId, int themeId) {
        Map<String, String> params = new HashMap<>();
        params.put("filmLibraryId", String.valueOf(filmLibraryId));
        params.put("themeId", String.valueOf(themeId));
        UserApiModule.getInstance().getMovieDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<DataObject<MovieDetailBean>>() {
                    @Override
                    public void onNext(DataObject<MovieDetailBean> data) {
                        view.movieDetail(data.getStatus() == 1 ? data.getData() : null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.movieDetail(null);
                    }
                });
    }

    @Override
    public void reportData(int filmLibraryId, int columnId, int themeId, String start, String end, Long duration) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceIdentification", SystemUtil.getAndroidId(context));
        params.put("filmLibraryId", String.valueOf(filmLibraryId));
        params.put("columnId", String.valueOf(columnId));
        params.put("themeId", String.valueOf(themeId));
        params.put("startTime", start);
        params.put("endTime", end);
        params.put("duration", String.valueOf(duration));
        UserApiModule.getInstance().reportFilmWatch(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new MySubscriber<DataObject<Object>>() {
                });
    }
}
