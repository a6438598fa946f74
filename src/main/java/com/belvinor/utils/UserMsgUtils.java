package com.belvinor.utils;

import android.content.Context;

import com.belvinor.mvp.bean.LastPlayTvModel;
import com.belvinor.mvp.bean.TvModel;
import com.commonlib.utils.PreferencesUtil;
import com.tencent.mmkv.MMKV;

/**
 * What the user did last: the channel played last (MMKV "last_play", shown on the live page) and
 * the page from which sign-in ("login_source") and membership ("vip_source") were last opened.
 */
public class UserMsgUtils {

    private static final String LAST_PLAY = "last_play";
    private static final UserMsgUtils INSTANCE = new UserMsgUtils();

    public static UserMsgUtils getInstance() {
        return INSTANCE;
    }

    /** Keeps the channel with its list (itemIndex) and its place in it (tvIndex); the record's id is the channel's. */
    public void saveLastPlay(TvModel tvModel, int itemIndex, int tvIndex) {
        if (tvModel == null) {
            return;
        }
        tvModel.setCurrentItemIndex(itemIndex);
        tvModel.setCurrentTvIndex(tvIndex);
        MMKV.defaultMMKV().encode(LAST_PLAY, new LastPlayTvModel(tvModel.getTelevisionId(), tvModel));
    }

    public LastPlayTvModel getLastPlay() {
        return MMKV.defaultMMKV().decodeParcelable(LAST_PLAY, LastPlayTvModel.class);
    }

    public void deleteLastPlay() {
        MMKV.defaultMMKV().removeValueForKey(LAST_PLAY);
    }

    /** The page from which sign-in was opened, e.g. "第三方登录页面-QQ登录". */
    public void loginMsgSave(Context context, String source) {
        PreferencesUtil.getInstance().putString("login_source", source);
    }

    /** The page from which membership was opened, e.g. "贴片-去广告". */
    public void vipMsgSave(Context context, String source) {
        PreferencesUtil.getInstance().putString("vip_source", source);
    }
}
