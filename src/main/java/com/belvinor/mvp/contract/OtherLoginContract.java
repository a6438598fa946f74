package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.LoginBean;
import com.belvinor.mvp.bean.ThirdPartyConfig;

/** Signing in with QQ or WeChat. */
public interface OtherLoginContract {

    interface View {
        /** Null when the sign-in failed or was refused. */
        void loginView(LoginBean loginBean);

        /** Called only with a config, which the QQ request then uses. */
        void QQConfig(ThirdPartyConfig bean);

        /** Called only with a config, which the WeChat request then uses. */
        void WxConfig(ThirdPartyConfig bean);
    }

    interface Presenter {
        void getQQConfig();

        void getWxConfig();

        /** The answer WeChat gave to the request. */
        void loginByWx(String code, String state, String lang, String country);

        /** What QQ gave: the user's ids, the access token and its expiry, and their profile. */
        void loginByQQ(String openId, String unionId, String token, String expiresDate, String nickName,
                       String avatarUrl, String sex);
    }
}
