/* Stand-in for MagicIndicator's LinePagerIndicator: a line along the bottom under the selected title, following the pager's scroll. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Draws a 3dp rounded bar under the current title and slides its edges toward the next title by
 * offset. Unlike MagicIndicator, setColors keeps only the first colour instead of blending the
 * colours by position, and there is no wrap-content mode.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is setLineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineWidth;
    private final float mLineHeight;
    private float mRoundRadius;
    private LinearLayout mTitles;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    /** The line's colour is the first one. */
    public void setColors(int... colors) {
        mPaint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPositionChanged(LinearLayout titles, int position, float offset) {
        mTitles = titles;
        mPosition = position;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View current = mTitles == null ? null : mTitles.getChildAt(mPosition);
        if (current == null) {
            return;
        }
        View next = mTitles.getChildAt(mPosition + 1);
        float left = current.getLeft() + (next == null ? 0 : (next.getLeft() - current.getLeft()) * mOffset);
        float right = current.getRight() + (next == null ? 0 : (next.getRight() - current.getRight()) * mOffset);
        if (mMode == MODE_EXACTLY) {
            left = (left + right - mLineWidth) / 2;
            right = left + mLineWidth;
        }
        canvas.drawRoundRect(left, getHeight() - mLineHeight, right, getHeight(), mRoundRadius, mRoundRadius, mPaint);
    }
}
