package com.belvinor.mvp.presenter;

import com.belvinor.TvMainApplication;
import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.contract.GameLiveContract;

import static com.belvinor.mvp.presenter.Requests.data;
import static com.belvinor.mvp.presenter.Requests.params;
import static com.belvinor.mvp.presenter.Requests.send;

/**
 * Game live's server calls: the game types for the page, the rooms for a type's tab. Its callers
 * hand it no Context, so the requests' common keys come from the application's.
 */
public class GameLivePresenter implements GameLiveContract.Presenter {
    private final GameLiveContract.View view;
    private final GameLiveContract.RoomView roomView;

    public GameLivePresenter(GameLiveContract.View view) {
        this.view = view;
        this.roomView = null;
    }

    public GameLivePresenter(GameLiveContract.RoomView roomView) {
        this.view = null;
        this.roomView = roomView;
    }

    @Override
    public void getGameType() {
        send(UserApiModule.getInstance().gameType(params(TvMainApplication.APPLICTIONCONTEXT)),
                answer -> view.gameTypeView(data(answer)));
    }

    @Override
    public void getGameRooms(String tag) {
        send(UserApiModule.getInstance().gameRooms(params(TvMainApplication.APPLICTIONCONTEXT, "tag", tag)),
                answer -> roomView.gameRooms(data(answer)));
    }
}
