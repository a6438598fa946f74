package com.belvinor.mvp.contract;

/**
 * Contract for the youth-mode password page. The server keeps each device's password; results
 * come back through View callbacks.
 */
public interface AdolescentContract {

    interface View {
        /** The password is set. */
        void create();

        /** Whether the password typed is the device's. */
        void verify(boolean result);
    }

    interface Presenter {
        void create(String pwd);

        void verify(String pwd);
    }
}
