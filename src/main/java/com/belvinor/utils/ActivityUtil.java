package com.belvinor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvinor.mvp.view.activity.CodeLoginActivity;
import com.belvinor.mvp.view.activity.OtherLoginActivity;

/** Screens opened around signing in. */
public class ActivityUtil {

    /**
     * Signing in again the way the user did last (loginStatus): by phone on the text-message page,
     * otherwise on the QQ / WeChat page.
     */
    public static void StartActivity(Context context, String loginStatus) {
        boolean phone = "login_phone".equals(loginStatus) || "login_pwd".equals(loginStatus);
        context.startActivity(new Intent(context, phone ? CodeLoginActivity.class : OtherLoginActivity.class));
    }

    /**
     * After a QQ or WeChat sign-in: the page for binding a phone number and password. This build
     * has no such page, so nothing opens.
     */
    public static void SetPhonePwd(Activity activity) {
    }
}
