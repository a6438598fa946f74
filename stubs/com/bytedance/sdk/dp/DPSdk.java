/* Stand-in for ByteDance's short video content SDK (not served): never started; its widgets show nothing. */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public final class DPSdk {
    private DPSdk() {
    }

    public static boolean isStartSuccess() {
        return false;
    }

    /** Makes widgets whose fragment is empty. */
    public static IDPWidgetFactory factory() {
        return params -> new IDPWidget() {
            private final Fragment fragment = new Fragment();

            @Override
            public Fragment getFragment() {
                return fragment;
            }

            @Override
            public void destroy() {
            }
        };
    }
}
