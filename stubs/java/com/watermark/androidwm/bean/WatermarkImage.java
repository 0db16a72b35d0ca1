package com.watermark.androidwm.bean;

import android.graphics.Bitmap;

/**
 * Stand-in for the unserved androidwm library, written for this app: a picture mark with its
 * opacity (0-255) and position.
 */
public class WatermarkImage {

    private final Bitmap image;
    private int alpha = 255;
    private WatermarkPosition position = new WatermarkPosition(0, 0, 0);

    public WatermarkImage(Bitmap image) {
        this.image = image;
    }

    public WatermarkImage setImageAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public WatermarkImage setPosition(WatermarkPosition position) {
        this.position = position;
        return this;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getAlpha() {
        return alpha;
    }

    public WatermarkPosition getPosition() {
        return position;
    }
}
