package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.FilterModelList;
import com.belvinor.mvp.bean.GameRoomBean;

import java.util.ArrayList;

/** Contract for game live: the game types (a tab each) and each type's rooms. */
public interface GameLiveContract {

    interface View {
        /** The game types; null when the server could not be asked. */
        void gameTypeView(FilterModelList modelList);
    }

    /** A game type's page. */
    interface RoomView {
        /** The rooms; null when the server could not be asked. */
        void gameRooms(ArrayList<GameRoomBean> rooms);
    }

    interface Presenter {
        void getGameType();

        void getGameRooms(String tag);
    }
}
