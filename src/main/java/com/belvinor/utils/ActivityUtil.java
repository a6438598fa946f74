package com.belvinor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvinor.mvp.view.activity.OtherLoginActivity;

/** Screens opened around signing in. */
public class ActivityUtil {

    /**
     * The sign-in page, which shows the way the user signed in last (loginStatus, which it reads
     * itself) as its main button.
     */
    public static void StartActivity(Context context, String loginStatus) {
        context.startActivity(new Intent(context, OtherLoginActivity.class));
    }

    /**
     * After a QQ or WeChat sign-in: the page for binding a phone number and password. This build
     * has no such page, so nothing opens.
     */
    public static void SetPhonePwd(Activity activity) {
    }
}
