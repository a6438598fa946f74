/* Stand-in for ByteDance (Pangle) ad slot (not served): only named as a type. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
}
