/* Stand-in for ByteDance's short video content SDK feed listener (not served). */
package com.bytedance.sdk.dp;

public abstract class IDPDrawListener {
}
