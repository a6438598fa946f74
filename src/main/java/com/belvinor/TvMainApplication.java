package com.belvinor;

import android.app.Application;
import android.content.Context;

import com.commonlib.utils.PreferencesUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

/**
 * The application: keeps itself for the code that has no context at hand, and opens the two
 * stores every screen reads (PreferencesUtil and MMKV) before any screen starts.
 */
public class TvMainApplication extends Application {
    /** The WeChat app id the share and sign-in requests are sent under. */
    private static final String WX_APP_ID = "wx_belvinor";

    public static Application APPLICTION;
    public static Context APPLICTIONCONTEXT;

    private static IWXAPI wxApi;
    /** While set, the package name the app reports (a live engine checks it when it starts). */
    private static String pckName;

    @Override
    public void onCreate() {
        super.onCreate();
        APPLICTION = this;
        APPLICTIONCONTEXT = getApplicationContext();
        PreferencesUtil.init(this);
        MMKV.initialize(this);
    }

    /** The WeChat API, registered under the app id on first use. */
    public static synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(APPLICTIONCONTEXT, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    public static void setPckName(String name) {
        pckName = name;
    }

    public static void resetPckName() {
        pckName = null;
    }

    @Override
    public String getPackageName() {
        return pckName != null ? pckName : super.getPackageName();
    }
}
