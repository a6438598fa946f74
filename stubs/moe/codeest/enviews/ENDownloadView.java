/* Stand-in for ENDownloadView (moe.codeest.enviews), the loading view of GSYVideoPlayer layouts: a ring with an arc that turns once started. */
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    public static final int STATE_PRE = 0;
    public static final int STATE_DOWNLOADING = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentState = STATE_PRE;

    public ENDownloadView(Context context) {
        this(context, null);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void start() {
        mCurrentState = STATE_DOWNLOADING;
        invalidate();
    }

    public void reset() {
        mCurrentState = STATE_PRE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = Math.min(getWidth(), getHeight());
        float r = d * 0.4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStrokeWidth(d / 10);
        mPaint.setColor(0x55FFFFFF);
        canvas.drawCircle(cx, cy, r, mPaint);
        if (mCurrentState == STATE_DOWNLOADING) {
            mPaint.setColor(Color.WHITE);
            // Redraws every frame while downloading, so the 90° arc turns one degree per 3 ms (a
            // full turn in 1080 ms) and shows no progress.
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, SystemClock.uptimeMillis() / 3 % 360, 90, false, mPaint);
            postInvalidateOnAnimation();
        }
    }
}
