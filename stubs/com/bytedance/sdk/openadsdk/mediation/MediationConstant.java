/* Stand-in for ByteDance GroMore's constants (not served). */
package com.bytedance.sdk.openadsdk.mediation;

public final class MediationConstant {
    private MediationConstant() {
    }

    public enum AdIsReadyStatus {
        AD_IS_NOT_READY
    }
}
