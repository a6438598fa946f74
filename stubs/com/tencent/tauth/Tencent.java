/* Stand-in for the QQ connect SDK's Tencent (a sign-in and share service): there is no QQ app to sign in or share with, so a login or a share is answered with an error. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Answers listener with UiError.unavailable() and returns -1. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(UiError.unavailable());
        return -1;
    }

    /** Answers listener, if any, with UiError.unavailable(). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(UiError.unavailable());
        }
    }

    public void setOpenId(String openId) {
        mToken.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.accessToken = accessToken;
        mToken.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** No QQ screen is ever started, so no result is QQ's: false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
