/* Stand-in for ByteDance GroMore's custom network settings (not served): only named as a type. */
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
}
