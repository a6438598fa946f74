/* Stand-in for Huawei quickcard's render-command hooks (not served). */
package com.huawei.quickcard.framework.ui;

public interface CommandOptions {
    void onStart();

    void onEnd();
}
