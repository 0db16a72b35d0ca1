package com.jaygoo.widget;

/**
 * Stand-in for the unserved RangeSeekBar library, written for this app: what a drag on the bar
 * reports.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
