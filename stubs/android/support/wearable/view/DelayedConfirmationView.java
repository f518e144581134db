/*
 * Stand-in for the Android Wear support library's DelayedConfirmationView (not served by a
 * registry): a CircledImageView that, once started, draws a ring filling up over the total time,
 * until it is reset.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;

public class DelayedConfirmationView extends CircledImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mTotalTimeMs;
    private long mStart = -1;

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
        mPaint.setColor(Color.WHITE);
    }

    public void setTotalTimeMs(long totalTimeMs) {
        mTotalTimeMs = totalTimeMs;
    }

    public void start() {
        mStart = SystemClock.uptimeMillis();
        invalidate();
    }

    public void reset() {
        mStart = -1;
        invalidate();
    }

    /** The part of the total time that has gone by since start(), 0 to 1, or 0 when reset */
    private float getProgress() {
        if (mStart < 0 || mTotalTimeMs <= 0) {
            return 0;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) mTotalTimeMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = getProgress();
        if (progress > 0) {
            float inset = mPaint.getStrokeWidth();
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90,
                    360 * progress, false, mPaint);
        }
        if (mStart >= 0 && progress < 1) {
            postInvalidateOnAnimation();
        }
    }
}
