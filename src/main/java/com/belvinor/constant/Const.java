package com.belvinor.constant;

import android.content.Context;

import com.belvinor.TvMainApplication;
import com.commonlib.utils.TVToast;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

/**
 * Keys of the settings (PreferencesUtil) and of the MMKV store that several screens share, and the
 * app's fixed values.
 */
public class Const {

    /** PreferencesUtil, boolean: youth mode is on. */
    public static final String ADOLESCENT_MODE = "adolescent_mode";
    /** PreferencesUtil, int: the time used in youth mode, counted by TimerService (0 when it is switched). */
    public static final String ADOLESCENT_MODE_TIME = "adolescent_mode_time";
    /** PreferencesUtil, boolean: the user asked not to be reminded of youth mode. */
    public static final String ADOLESCENT_MODE_NOT_TIP = "adolescent_mode_not_tip";
    /** PreferencesUtil, boolean: the server offers youth mode. */
    public static final String OPEN_ADOLESCENT_MODE = "open_adolescent_mode";
    /** PreferencesUtil, long: when the home screen was last opened. */
    public static final String LAST_IN_TIME = "last_in_time";
    /** MMKV, prefix of the key (followed by a list's file code) of its second-level groups. */
    public static final String LIVE_TWO_LEVEL_DATA = "live_two_level_data_";
    /** MMKV: the live channel columns. */
    public static final String LIVE_LIST_DATA = "live_list_data";
    /** MMKV, String: the ids of the columns shown, each followed by ",". */
    public static final String LIVE_COLUMN_DATA = "live_column_data";
    /** MMKV, string set: the televisionIds of the user's own channels. */
    public static final String MY_CUSTOM_TV = "my_custom_tv";
    /** Joined to the values that a watch report signs with MD5; the server checks it. */
    public static final String REPORT_KEY = "belvinor_watch_report";

    /** The app's id at QQ Connect, for QQ sign-in and sharing. */
    private static final String QQ_APP_ID = "belvinor";

    public static String getQQAPPID() {
        return QQ_APP_ID;
    }

    /** The customer service (a WeCom account) that the help links open in WeChat. */
    private static final String KF_CORP_ID = "ww_belvinor";
    private static final String KF_URL = "https://kf.player-app.example/belvinor";

    /** Opens the customer service chat in WeChat; scene tells where from (serviceCenter, player, hotNav). */
    public static void jumpWeChat(Context context, String scene) {
        if (!TvMainApplication.getWxApi().isWXAppInstalled()) {
            TVToast.show(context, "您尚未安装微信客户端");
            return;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = KF_CORP_ID;
        req.url = KF_URL + "?scene_param=" + scene;
        TvMainApplication.getWxApi().sendReq(req);
    }
}
