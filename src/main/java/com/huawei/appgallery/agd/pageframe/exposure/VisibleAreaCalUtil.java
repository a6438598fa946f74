/*
 * Estimates what percentage of a view, from 0 to 100, is on screen. The visible rect comes from
 * ExposureUtils or View.getLocalVisibleRect in the view's own coordinates. A positive top or left,
 * or a bottom or right short of the full size, therefore marks a clipped edge. getActionBarOffset
 * estimates how much of the view sits under a status bar plus a 48dp bar when the activity shows
 * no action bar, and that amount is taken off the vertical share. getVisibilityPercents first
 * tries a corner case, where two edges are clipped and the area product is used, then falls back
 * to a single edge; the axis variants use one dimension only.
 */
package com.huawei.appgallery.agd.pageframe.exposure;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.huawei.appgallery.agd.common.application.ApplicationWrapper;
import com.huawei.appgallery.agd.pageframe.PageFrameLog;
import com.huawei.appgallery.agd.pageframe.R;

public class VisibleAreaCalUtil {

    private static final String TAG = "VisibleAreaCalUtil";

    /**
     * 表示可见区域50%
     */
    public static final int HALF_SCALE = 50;

    /**
     * Set once at class initialization from the application context, so the ApplicationWrapper
     * must hold a context before this class is first used; later changes to the bar sizes are not
     * picked up.
     */
    private static int navHeight = getNavHeight();

    /**
     * A view that is not VISIBLE counts as zero size, so every percent method returns 0 for it.
     */
    private static int getViewHeight(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return view.getHeight();
        }
        return 0;
    }

    private static int getViewWidth(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return view.getWidth();
        }
        return 0;
    }

    /**
     * The rect counts as hidden when it lies wholly at or above the view's top edge, or wholly at
     * or left of its left edge; for example, top -40 and bottom 0.
     */
    private static boolean isRectHidden(Rect rect) {
        // 在这种情况下，视图被隐藏
        if ((rect.bottom <= 0 && rect.top <= 0) || (rect.left <= 0 && rect.right <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * Sum of the 48dp action bar dimension and the status bar height, in pixels.
     */
    public static int getNavHeight() {
        Resources resources = ApplicationWrapper.getInstance().getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.action_bar_48_dp) + getStatusBarHeight();
    }

    /**
     * Looks up the platform dimension named status_bar_height; a missing resource gives id 0 and a
     * height of 0.
     */
    public static int getStatusBarHeight() {
        if (ApplicationWrapper.getInstance() == null) {
            return 0;
        }
        int statusBarHeight = 0;
        int resourceId = ApplicationWrapper.getInstance().getContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = ApplicationWrapper.getInstance().getContext().getResources().getDimensionPixelSize(
                    resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Returns the visible percentage of the view's displayRect.
     *
     * @param view The view to be calculated.
     * @return The visible percentage of the view's displayRect, value is from 0 to 100.
     */
    public static int getVisibilityPercents(View view) {
        PageFrameLog.LOG.i(TAG, "getVisibilityPercents start");
        int totalHeight = getViewHeight(view);
        int totalWidth = getViewWidth(view);
        // Checking size first lets gone, invisible and empty views return 0 without any clipping
        // walk.
        if (totalHeight == 0 || totalWidth == 0) {
            return 0;
        }

        Rect currentRect = new Rect();
        if (view == null) {
            return 0;
        }
        boolean visible = ExposureUtils.getLocalVisibleRect(view, currentRect);
        if (!visible) {
            return 0;
        }

        int actionBarOffset = getActionBarOffset(view);

        if (isRectHidden(currentRect)) {
            return 0;
        }

        // The corner helper returns -1 when no corner is exposed and at least 1 when one is, so a
        // positive value always means the corner result applies.
        int percentage = getCornerVisibilityPercent(totalHeight, totalWidth, currentRect, actionBarOffset);
        if (percentage > 0) {
            PageFrameLog.LOG.i(TAG, "getVisibilityPercents end " + 100);
            return percentage;
        }

        percentage = getEdgeVisibilityPercent(totalHeight, totalWidth, currentRect, actionBarOffset);
        PageFrameLog.LOG.i(TAG, "getVisibilityPercents end " + percentage);
        return percentage;
    }

    /**
     * Returns the vertical visible percentage of the view's displayRect.
     *
     * @param view The view to be calculated.
     * @return The vertical visible percentage of the view's displayRect, value is from 0 to 100.
     */
    public static int getVerticalVisibilityPercents(View view) {
        return getVisibilityPercentsByAxis(view, true);
    }

    /**
     * Returns the horizontal visible percentage of the view's displayRect.
     *
     * @param view The view to be calculated.
     * @return The horizontal visible percentage of the view's displayRect, value is from 0 to 100.
     */
    public static int getHorizonVisibilityPercents(View view) {
        return getVisibilityPercentsByAxis(view, false);
    }

    /**
     * Returns the visible percentage of the view's displayRect in the vertical or horizontal direction.
     *
     * @param view     The view to be calculated.
     * @param vertical true means only calculates the percentage in the vertical direction,
     *                 otherwise it calculates in the horizontal direction.
     * @return The visible percentage of the view's displayRect, value is from 0 to 100.
     */
    private static int getVisibilityPercentsByAxis(View view, boolean vertical) {
        if (view == null) {
            return 0;
        }

        int totalHeight = getViewHeight(view);
        int totalWidth = getViewWidth(view);
        if (totalHeight == 0 || totalWidth == 0) {
            return 0;
        }

        Rect currentRect = new Rect();
        // Uses the framework's getLocalVisibleRect instead of the ExposureUtils walk used by
        // getVisibilityPercents.
        if (!view.getLocalVisibleRect(currentRect)) {
            return 0;
        }

        int actionBarOffset = getActionBarOffset(view);

        if (isRectHidden(currentRect)) {
            return 0;
        }
        if (vertical) {
            return getVerticalPercent(totalHeight, currentRect, actionBarOffset);
        } else {
            return getHorizontalPercent(totalWidth, currentRect);
        }
    }

    /**
     * Checks run in order: top, then bottom, then action bar overlap. Example: height 200 with
     * rect top 50 and offset 0 gives (200 - 50) * 100 / 200 = 75; rect top 0 with bottom 120 gives
     * 60.
     */
    private static int getVerticalPercent(int totalHeight, Rect currentRect, int actionBarOffset) {
        if (hasTopOffset(currentRect)) {
            return (totalHeight - currentRect.top - actionBarOffset) * 100 / totalHeight;
        } else if (isBottomPartiallyVisible(currentRect, totalHeight)) {
            return currentRect.bottom * 100 / totalHeight;
        } else if (actionBarOffset > 0) {
            // 视图高度减去actionBar的高度
            return (totalHeight - actionBarOffset) * 100 / totalHeight;
        } else {
            return 100;
        }
    }

    /**
     * The action bar offset plays no part horizontally. Example: width 300 with rect left 90 gives
     * 70; rect left 0 with right 120 gives 40.
     */
    private static int getHorizontalPercent(int totalWidth, Rect currentRect) {
        if (hasLeftOffset(currentRect)) {
            // 查看只有一部分可见到右边
            return (totalWidth - currentRect.left) * 100 / totalWidth;
        } else if (isRightPartiallyVisible(currentRect, totalWidth)) {
            // 查看只有左边的一部分可见
            return currentRect.right * 100 / totalWidth;
        } else {
            return 100;
        }
    }

    /**
     * 获取actionbar的偏移
     */
    private static int getActionBarOffset(View view) {
        // A floating window gets no offset at all.
        int actionBarOffset = 0;
        Activity activity = getActivity(view);
        if (activity != null && activity.getWindow().isFloating()) {
            return actionBarOffset;
        }
        boolean actionBarVisible = false;
        ActionBar actionBar;
        // When the activity's action bar is showing, the offset stays 0; the bar estimate below
        // applies only when no action bar is showing.
        if (activity != null && (actionBar = activity.getActionBar()) != null) {
            actionBarVisible = actionBar.isShowing();
        }
        if (!actionBarVisible) {
            Rect rect = new Rect();
            Point point = new Point();
            // The top of the global visible rect is compared with navHeight. Example: navHeight
            // 150 and global top 100 give an offset of 50.
            view.getGlobalVisibleRect(rect, point);
            if (rect.top < navHeight) {
                actionBarOffset = navHeight - rect.top;
            }
            int globalVisibleHeight = rect.bottom - rect.top;
            // A view whose whole height is visible globally gets no offset, wherever it sits.
            if (globalVisibleHeight == view.getHeight()) {
                actionBarOffset = 0;
            }
        }
        return actionBarOffset;
    }

    /**
     * Only a context that is itself an Activity is recognised. Any other context gives null, so
     * the view is treated as being in a non-floating window with no action bar.
     */
    private static Activity getActivity(View view) {
        if (view == null || view.getContext() == null) {
            return null;
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * 判断view的角是否露出，计算出可见比例，如果没露出返回 -1；可见面积为0时取1
     */
    private static int getCornerVisibilityPercent(int totalHeight, int totalWidth, Rect currentRect,
            int actionBarOffset) {
        int totalArea = totalHeight * totalWidth;
        int cornerPercentage;

        // Four corners are tried in order: top-left, top-right, bottom-right, bottom-left; each
        // needs one clipped vertical edge and one clipped horizontal edge. Example: height 200,
        // width 100, rect top 50 and left 20, offset 0 gives 80 * 150 * 100 / 20000 = 60.
        if (hasTopOffset(currentRect) && hasLeftOffset(currentRect)) {
            cornerPercentage = (totalWidth - currentRect.left) * (totalHeight - currentRect.top - actionBarOffset) * 100
                    / totalArea;
            // A corner share that integer division truncates to 0 reports 1, so the caller still
            // takes this result instead of the edge result.
            return (cornerPercentage != 0) ? cornerPercentage : 1;
        } else if (hasTopOffset(currentRect) && isRightPartiallyVisible(currentRect, totalWidth)) {
            cornerPercentage = (totalHeight - currentRect.top - actionBarOffset) * currentRect.right * 100 / totalArea;
            return (cornerPercentage != 0) ? cornerPercentage : 1;
        } else if (isBottomPartiallyVisible(currentRect, totalHeight) && isRightPartiallyVisible(currentRect,
                totalWidth)) {
            cornerPercentage = currentRect.bottom * currentRect.right * 100 / totalArea;
            return (cornerPercentage != 0) ? cornerPercentage : 1;
        } else if (isBottomPartiallyVisible(currentRect, totalHeight) && hasLeftOffset(currentRect)) {
            cornerPercentage = currentRect.bottom * (totalWidth - currentRect.left) * 100 / totalArea;
            return (cornerPercentage != 0) ? cornerPercentage : 1;
        }

        // view的角没有露出
        return -1;
    }

    /**
     * 没有露出角时，计算view的可见性百分比
     */
    private static int getEdgeVisibilityPercent(int totalHeight, int totalWidth, Rect currentRect,
            int actionBarOffset) {
        // Only one edge is used, checked in order: top, bottom, right, left, then action bar
        // overlap; the value stays 100 when none applies.
        int visibilityPercentage = 100;

        /*
         * Checking whether there is a vertical offset in the view
         */
        if (hasTopOffset(currentRect)) {
            visibilityPercentage = (totalHeight - currentRect.top - actionBarOffset) * 100 / totalHeight;
        } else if (isBottomPartiallyVisible(currentRect, totalHeight)) {
            // 观察时顶部没有偏移量但底部暴露了部分
            visibilityPercentage = currentRect.bottom * 100 / totalHeight;
        } else if (isRightPartiallyVisible(currentRect, totalWidth)) {
            // Example: width 300 with rect right 150 gives 50.
            visibilityPercentage = currentRect.right * 100 / totalWidth;
        } else if (hasLeftOffset(currentRect)) {
            visibilityPercentage = (totalWidth - currentRect.left) * 100 / totalWidth;
        } else if (actionBarOffset > 0) {
            // 视图高度减去actionBar的高度
            visibilityPercentage = (totalHeight - actionBarOffset) * 100 / totalHeight;
        }

        return visibilityPercentage;
    }

    private static boolean isBottomPartiallyVisible(Rect currentRect, int totalHeight) {
        // Strictly between 0 and the full height; a bottom equal to the height means the lower
        // edge is not clipped.
        return currentRect.bottom > 0 && currentRect.bottom < totalHeight;
    }

    private static boolean hasTopOffset(Rect currentRect) {
        // Checking whether the viewer is partially hidden vertically.
        return currentRect.top > 0;
    }

    private static boolean isRightPartiallyVisible(Rect currentRect, int totalWidth) {
        // Same rule for the right edge against the full width.
        return currentRect.right > 0 && currentRect.right < totalWidth;
    }

    private static boolean hasLeftOffset(Rect currentRect) {
        // Checking whether the viewer is partially hidden horizontally.
        return currentRect.left > 0;
    }
}
