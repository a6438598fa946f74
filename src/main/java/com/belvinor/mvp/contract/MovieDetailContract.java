package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.MovieDetailBean;

/** Contract for the film detail screen. A failed request comes back as a null detail. */
public interface MovieDetailContract {

    interface View {
        void movieDetail(MovieDetailBean movieDetail);
    }

    interface Presenter {
        void getMovieDetail(int filmLibraryId, int themeId);

        /** Reports how long (seconds) the film was watched between start and end. */
        void reportData(int filmLibraryId, int columnId, int themeId, String start, String end, Long duration);
    }
}
