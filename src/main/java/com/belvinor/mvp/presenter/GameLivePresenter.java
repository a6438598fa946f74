package com.belvinor.mvp.presenter;

import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.contract.GameLiveContract;

import java.util.Collections;
import java.util.HashMap;

/** Game live's server calls: the game types for the page, the rooms for a type's tab. */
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
        ServerCall.send(UserApiModule.getInstance().gameType(new HashMap<>()), view::gameTypeView);
    }

    @Override
    public void getGameRooms(String tag) {
        ServerCall.send(UserApiModule.getInstance().gameRooms(Collections.singletonMap("tag", tag)), roomView::gameRooms);
    }
}
