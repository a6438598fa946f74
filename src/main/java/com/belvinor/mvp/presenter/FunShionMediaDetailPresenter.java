/*
 * Fetches a film's detail for the view and sends a watch-time report, both through Requests with
 * the ids turned to strings by params.
 */
package com.belvinor.mvp.presenter;

import android.content.Context;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.contract.MovieDetailContract;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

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
        // A failed request or a status other than 1 becomes a null detail through data().
        send(UserApiModule.getInstance().getMovieDetail(params(context, "filmLibraryId", filmLibraryId, "themeId", themeId)),
                answer -> view.movieDetail(data(answer)));
    }

    @Override
    public void reportData(int filmLibraryId, int columnId, int themeId, String start, String end, Long duration) {
        // The answer is ignored, so the view learns nothing of the report; a null duration makes
        // params leave the "duration" key out of the request.
        send(UserApiModule.getInstance().reportFilmWatch(params(context, "filmLibraryId", filmLibraryId,
                "columnId", columnId, "themeId", themeId, "startTime", start, "endTime", end, "duration", duration)), answer -> {
        });
    }
}
