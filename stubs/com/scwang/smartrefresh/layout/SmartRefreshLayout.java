/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): holds its content; pulling down from the top shows the header and refreshes. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh frame: a downward drag that starts at the content's top is taken over, and
 * releasing it far enough shows the header and calls the listener until finishRefresh hides it
 * again.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private View mHeader;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The header goes over the top of the content while refreshing. */
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        removeView(mHeader);
        mHeader = header;
        header.setVisibility(mRefreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
        return this;
    }

    /** Takes over a downward drag that starts while the content is at its top. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing
                && event.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            View content = getChildCount() == 0 || getChildAt(0) == mHeader ? null : getChildAt(0);
            return content == null || !content.canScrollVertically(-1);
        }
        return false;
    }

    /** A pull of 60dp or more refreshes. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike SmartRefreshLayout, where the header follows the finger during the pull, this
        // header only appears once a release 60dp down starts the refresh.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing
                && event.getY() - mDownY >= 60 * getResources().getDisplayMetrics().density) {
            mRefreshing = true;
            if (mHeader != null) {
                mHeader.setVisibility(VISIBLE);
            }
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        }
        return true;
    }
}
