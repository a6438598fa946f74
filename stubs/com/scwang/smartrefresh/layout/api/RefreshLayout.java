/* Stand-in for SmartRefreshLayout 1.x's RefreshLayout: a layout that refreshes. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Hides the refresh header once the reload is done. */
    RefreshLayout finishRefresh();
}
