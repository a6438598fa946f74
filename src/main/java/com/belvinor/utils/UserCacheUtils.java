package com.belvinor.utils;

import com.belvinor.mvp.bean.LoginBean;
import com.commonlib.utils.DateUtil;
import com.commonlib.utils.PreferencesUtil;

/**
 * The signed-in user, kept in the settings: "token" (sent to the server), "userId", "nickName",
 * "avatar" and "loginTime" (empty when nobody is signed in). "login_status", the way of signing in,
 * stays when the user is signed out, so the same way is offered again.
 */
public class UserCacheUtils {

    private static final String[] KEYS = {"token", "userId", "nickName", "avatar", "loginTime"};
    private static final UserCacheUtils INSTANCE = new UserCacheUtils();

    public static UserCacheUtils getInstance() {
        return INSTANCE;
    }

    public void putLoginBean(LoginBean bean) {
        PreferencesUtil preferences = PreferencesUtil.getInstance();
        preferences.putString("token", valueOf(bean.getToken()));
        preferences.putString("userId", valueOf(bean.getUserId()));
        preferences.putString("nickName", valueOf(bean.getNickName()));
        preferences.putString("avatar", valueOf(bean.getAvatar()));
        preferences.putString("loginTime", DateUtil.getDateFormatter(System.currentTimeMillis()));
    }

    public void clearLoginBean() {
        for (String key : KEYS) {
            PreferencesUtil.getInstance().putString(key, "");
        }
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
