package com.belvinor.utils;

import android.app.Activity;

/** Screens opened around signing in. */
public class ActivityUtil {

    /**
     * After a QQ or WeChat sign-in: the page for binding a phone number and password. This build
     * has no such page (its text-message sign-in can't be had), so nothing opens.
     */
    public static void SetPhonePwd(Activity activity) {
    }
}
