/* Stand-in for the QQ connect SDK's UiError: why a QQ request failed. */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    /** This build has no QQ app or service to answer. */
    public static UiError unavailable() {
        return new UiError(-1, "QQ is not installed", "QQ sign-in is not available in this build");
    }
}
