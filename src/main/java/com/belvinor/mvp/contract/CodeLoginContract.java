package com.belvinor.mvp.contract;

import com.belvinor.mvp.bean.LoginBean;

/** Signing in with a phone number and the code texted to it. */
public interface CodeLoginContract {

    interface View {
        void codeSent();

        /** Called only with a granted sign-in. */
        void loginView(LoginBean loginBean);

        /** The server's message; null when it could not be reached. */
        void refused(String msg);
    }

    interface Presenter {
        void getCode(String phone);

        void loginByCode(String phone, String code);
    }
}
