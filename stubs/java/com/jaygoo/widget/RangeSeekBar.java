/*
 * A single-thumb seek bar that draws its track, the filled part up to the thumb and the value text
 * above it. Unlike the library, which also has a two-thumb range mode, it never moves a right
 * thumb apart from the left.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Stand-in for the unserved RangeSeekBar library, written for this app: a one-thumb seek bar over
 * a float range (android:min and android:max in the layout, 0 to 100 unless set), with the value
 * shown over the thumb. With one thumb the left and right values reported are the same.
 */
public class RangeSeekBar extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final float min;
    private final float max;
    private float value;
    private DecimalFormat indicatorFormat = new DecimalFormat("0.0");
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds are read as whole numbers from the android attributes, so min and max always hold
        // integral values.
        min = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        max = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        value = min;
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        value = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, false);
        }
    }

    public void setIndicatorTextDecimalFormat(String format) {
        indicatorFormat = new DecimalFormat(format);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int wanted = (int) (metrics.descent - metrics.ascent + 2 * thumbRadius() + 8 * density)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float cy = getHeight() - getPaddingBottom() - thumbRadius();
        float thumbX = max > min ? left + (right - left) * (value - min) / (max - min) : left;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(Color.parseColor("#4A90E2"));
        canvas.drawLine(left, cy, thumbX, cy, paint);
        canvas.drawCircle(thumbX, cy, thumbRadius(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(indicatorFormat.format(value), thumbX, cy - thumbRadius() - 4 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float left = trackLeft();
        float span = trackRight() - left;
        float fraction = span > 0 ? Math.max(0, Math.min(1, (x - left) / span)) : 0;
        value = min + (max - min) * fraction;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, true);
        }
    }
}
