/* Stand-in for MagicIndicator's CommonNavigator: the adapter's titles in a horizontal row, scrolling unless in adjust mode, with its indicator drawn over them. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Builds a scroll view holding a row of the adapter's titles with the indicator stacked over them,
 * and on each page change recolours the titles, centres the selected one and moves the indicator.
 * Unlike MagicIndicator, where the navigator is laid out once MagicIndicator.setNavigator attaches
 * it, nothing appears here until build is called, and the pager's scroll state is not tracked.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitles;
    private IPagerIndicator mIndicator;
    private HorizontalScrollView mScrollView;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    /** In adjust mode the titles share the width evenly instead of scrolling. */
    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /** Lays out the adapter's titles and indicator; the first title starts selected. */
    public void build() {
        removeAllViews();
        Context context = getContext();
        mTitles = new LinearLayout(context);
        FrameLayout container = new FrameLayout(context);
        container.addView(mTitles, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            View title = (View) mAdapter.getTitleView(context, i);
            mTitles.addView(title, mAdjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);
        if (mIndicator != null) {
            container.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mScrollView.addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(0);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (mIndicator != null && mTitles != null) {
            mIndicator.onPositionChanged(mTitles, position, positionOffset);
        }
    }

    /** Colours the selected title, scrolls it into view and moves the indicator under it. */
    public void onPageSelected(int position) {
        if (mTitles == null || position < 0 || position >= mTitles.getChildCount()) {
            return;
        }
        for (int i = 0; i < mTitles.getChildCount(); i++) {
            ((IPagerTitleView) mTitles.getChildAt(i)).onSelected(i == position);
        }
        View selected = mTitles.getChildAt(position);
        mScrollView.post(() -> mScrollView.smoothScrollTo(selected.getLeft() - (mScrollView.getWidth() - selected.getWidth()) / 2, 0));
        onPageScrolled(position, 0);
    }
}
