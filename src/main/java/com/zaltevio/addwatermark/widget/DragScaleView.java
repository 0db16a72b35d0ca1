package com.zaltevio.addwatermark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltevio.addwatermark.R;

/**
 * Draws a rectangle frame inside its own bounds. Dragging inside the frame moves it, dragging an
 * edge or a corner resizes it; the frame always stays within the view. When the starting frame is
 * set and when the finger lifts, the listener set by setOnUpListener is told.
 */
public class DragScaleView extends View {
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // how close to an edge a touch grabs it, and the smallest frame side, in pixels
    private final int touchSlop;
    private final int minSize;
    private int left, top, right, bottom;
    private int mode;
    private float lastX, lastY;
    private OnUpListener onUpListener;

    public interface OnUpListener {
        void onUp();
    }

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = (int) (16 * density);
        minSize = (int) (24 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(getResources().getColor(R.color.remove_frame));
    }

    public void setOnUpListener(OnUpListener listener) {
        onUpListener = listener;
    }

    public int getCutWidth() {
        return right - left;
    }

    public int getCutHeight() {
        return bottom - top;
    }

    /** The frame's top-left corner as {x, y} in this view. */
    public int[] getLeftTopLocation() {
        return new int[]{left, top};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a centred frame of half the view's size to start with
        left = w / 4;
        top = h / 4;
        right = w - left;
        bottom = h - top;
        // the listener reads the starting frame as when a finger lifts
        if (onUpListener != null) {
            onUpListener.onUp();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                boolean inY = y > top - touchSlop && y < bottom + touchSlop;
                boolean inX = x > left - touchSlop && x < right + touchSlop;
                if (inY && Math.abs(x - left) < touchSlop) mode |= LEFT;
                else if (inY && Math.abs(x - right) < touchSlop) mode |= RIGHT;
                if (inX && Math.abs(y - top) < touchSlop) mode |= TOP;
                else if (inX && Math.abs(y - bottom) < touchSlop) mode |= BOTTOM;
                if (mode == 0 && x > left && x < right && y > top && y < bottom) mode = MOVE;
                lastX = x;
                lastY = y;
                return mode != 0;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (x - lastX);
                int dy = (int) (y - lastY);
                lastX += dx;
                lastY += dy;
                if (mode == MOVE) {
                    dx = Math.max(-left, Math.min(dx, getWidth() - right));
                    dy = Math.max(-top, Math.min(dy, getHeight() - bottom));
                    left += dx;
                    right += dx;
                    top += dy;
                    bottom += dy;
                } else {
                    if ((mode & LEFT) != 0) left = Math.max(0, Math.min(left + dx, right - minSize));
                    if ((mode & RIGHT) != 0) right = Math.min(getWidth(), Math.max(right + dx, left + minSize));
                    if ((mode & TOP) != 0) top = Math.max(0, Math.min(top + dy, bottom - minSize));
                    if ((mode & BOTTOM) != 0) bottom = Math.min(getHeight(), Math.max(bottom + dy, top + minSize));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                if (onUpListener != null) {
                    onUpListener.onUp();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
