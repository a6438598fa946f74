/* Stand-in for ByteDance's short video content SDK ad listener (not served). */
package com.bytedance.sdk.dp;

public abstract class IDPAdListener {
}
