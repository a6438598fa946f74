/* Stand-in for ByteDance's short video content SDK widget factory (not served). */
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createDraw(DPWidgetDrawParams params);
}
