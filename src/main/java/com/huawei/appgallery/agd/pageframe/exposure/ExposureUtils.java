/*
 * Computes the part of a view that its ancestors do not clip, in the view's own coordinates. The
 * rectangle starts as the view's full size. clipToParentWithFlag then moves it into each parent's
 * coordinates, intersects it with that parent's bounds, padding and clip bounds, and recurses
 * upward. Meanwhile offset accumulates the view's position, so getLocalVisibleRect can shift the
 * result back. A parent that is not a ViewGroup ends the walk through its own getChildVisibleRect.
 */
package com.huawei.appgallery.agd.pageframe.exposure;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ExposureUtils {
    /**
     * 计算view的可见状态
     */
    public static boolean calculateVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        return getLocalVisibleRect(view, rect);
    }

    public static boolean getLocalVisibleRect(View view, Rect rect) {
        final Point offset = new Point();
        boolean visibleRect = computeLocalVisibleRect(view, rect, offset);
        if (visibleRect) {
            // offset holds the view's position in the outermost coordinate space reached, so
            // subtracting it maps the clipped rect back. Example: a view at left 20 in an
            // unscrolled parent, clipped to 20..80 there, becomes 0..60.
            rect.offset(-offset.x, -offset.y);
        }
        return visibleRect;
    }

    private static boolean computeLocalVisibleRect(View view, Rect rect, Point offset) {
        final int width = view.getRight() - view.getLeft();
        final int height = view.getBottom() - view.getTop();

        boolean result = false;

        // A zero or negative width or height returns false and leaves rect and offset untouched.
        if (width > 0 && height > 0) {
            rect.set(0, 0, width, height);

            if (offset != null) {
                // The view's own scroll is subtracted at the start, so the final offset includes
                // it along with the positions added at each level.
                offset.set(-view.getScrollX(), -view.getScrollY());
            }

            // A view with no parent counts as visible at its full size.
            if (view.getParent() == null || clipToParent(view, view.getParent(), rect, offset)) {
                result = true;
            }
        }

        return result;
    }

    private static boolean clipToParent(View child, ViewParent parent, Rect rect, Point offset) {
        return clipToParentWithFlag(child, parent, rect, offset, false);
    }

    private static boolean clipToParentWithFlag(View child, ViewParent parent, Rect rect, Point offset,
            boolean notAttachedToWindow) {
        boolean result = true;

        final RectF rectF = new RectF();
        rectF.set(rect);
        final boolean parentIsGroup = parent instanceof ViewGroup;
        if (parentIsGroup) {
            // The child's position minus the parent's scroll converts the rect into the parent's
            // coordinates.
            final int dx = child.getLeft() - ((ViewGroup) parent).getScrollX();
            final int dy = child.getTop() - ((ViewGroup) parent).getScrollY();
            rectF.offset(dx, dy);
            if (offset != null) {
                offset.x += dx;
                offset.y += dy;
            }
        }

        int width = 0;
        int height = 0;
        ViewGroup parentVG = null;
        if (parentIsGroup) {
            parentVG = (ViewGroup) parent;
            width = parentVG.getRight() - parentVG.getLeft();
            height = parentVG.getBottom() - parentVG.getTop();
        }

        ViewParent newParent = parent.getParent();
        // The parent's bounds clip only at the top of the chain, or when the next ancestor is a
        // ViewGroup with clipChildren on.
        if (newParent == null || (newParent instanceof ViewGroup && ((ViewGroup) newParent).getClipChildren())) {
            // When there is no overlap, intersect returns false and leaves rectF unchanged; that
            // false result stops the upward walk.
            result = rectF.intersect(0, 0, width, height);
        }

        // The padding clips only when the parent clips to its padding. The OR of the four paddings
        // is nonzero exactly when any one padding is nonzero.
        if (result && parentVG != null && parentVG.getClipToPadding()
                && (parentVG.getPaddingLeft() | parentVG.getPaddingBottom() | parentVG.getPaddingRight()
                | parentVG.getPaddingTop()) != 0) {
            result = rectF.intersect(parentVG.getPaddingLeft(), parentVG.getPaddingTop(),
                    width - parentVG.getPaddingRight(), height - parentVG.getPaddingBottom());
        }

        if (result && parentVG != null && parentVG.getClipBounds() != null) {
            result = rectF.intersect(parentVG.getClipBounds().left, parentVG.getClipBounds().top,
                    parentVG.getClipBounds().right, parentVG.getClipBounds().bottom);
        }
        // Rounding outward keeps any partly covered pixel inside the integer rect.
        rect.set((int) Math.floor(rectF.left), (int) Math.floor(rectF.top), (int) Math.ceil(rectF.right),
                (int) Math.ceil(rectF.bottom));

        // 继续向上层父view裁剪
        if (result && newParent != null) {
            if (parent instanceof View && newParent instanceof ViewGroup) {
                // The parent becomes the child for the next level, so rect and offset keep
                // accumulating in the ancestor's coordinates.
                result = clipToParent((View) parent, newParent, rect, offset);
            } else if (parent instanceof View) {
                result = newParent.getChildVisibleRect((View) parent, rect, offset);
            }
        }

        return result;
    }
}
