package com.belvinor.utils;

import android.content.Context;

import com.commonlib.utils.AppVersionUtil;
import com.igexin.sdk.PushManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tendcloud.tenddata.TalkingDataSDK;

/** Starts the SDKs that may run only once the user has agreed to the privacy policy. */
public class SDKUtils {
    private static final String TALKING_DATA_APP_ID = "belvinor_tv";

    public static void initTalkingData(Context context) {
        TalkingDataSDK.init(context, TALKING_DATA_APP_ID, AppVersionUtil.getChannel(context), "");
    }

    /** Umeng's events go to TalkingData in this build (TogetherData.reportUmengEvent): it has nothing of its own to start. */
    public static void initUmeng(Context context) {
    }

    public static void initGeTui(Context context) {
        PushManager.getInstance().initialize(context);
    }

    /** The X5 web core that the in-app browser pages use. */
    public static void initX5(Context context) {
        QbSdk.initX5Environment(context, null);
    }
}
