/*
 * Holds the clip edges of an image as four lengths, one per side, and any of them may be null when
 * unset. The setters are private, so the edges are fixed once constructed, and equals, hashCode
 * and isEmpty all work over the same four fields.
 */
package com.huawei.quickcard.views.image.extension;

import com.huawei.quickcard.framework.unit.LengthValue;

import java.util.Arrays;
import java.util.Objects;

/**
 * 裁剪边缘
 *
 */
public class ClipRect {
    private LengthValue left;
    private LengthValue right;
    private LengthValue top;
    private LengthValue bottom;

    private void setBottom(LengthValue bottom) {
        this.bottom = bottom;
    }

    private void setLeft(LengthValue left) {
        this.left = left;
    }

    private void setRight(LengthValue right) {
        this.right = right;
    }

    private void setTop(LengthValue top) {
        this.top = top;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ClipRect clipRect = (ClipRect) obj;
        // Objects.equals treats two null edges as equal, so two empty rects compare equal.
        return Objects.equals(left, clipRect.left)
            && Objects.equals(right, clipRect.right)
            && Objects.equals(top, clipRect.top)
            && Objects.equals(bottom, clipRect.bottom);
    }

    public LengthValue getBottom() {
        return bottom;
    }

    public LengthValue getLeft() {
        return left;
    }

    public LengthValue getRight() {
        return right;
    }

    public LengthValue getTop() {
        return top;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{left, right, top, bottom});
    }

    public boolean isEmpty() {
        // True only when no side is set; the no-argument constructor gives such a rect.
        return left == null && right == null && top == null && bottom == null;
    }

    /**
     * Parameters run left, top, right, bottom, which differs from the field order.
     */
    public ClipRect(LengthValue left, LengthValue top, LengthValue right, LengthValue bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }

    public ClipRect() {
    }
}
