package com.watermark.androidwm.bean;

import android.graphics.Color;

/**
 * Stand-in for the unserved androidwm library, written for this app: a text mark. The size is in
 * sp as seen when the picture fills a 360dp-wide screen, so it keeps its look on any picture size.
 */
public class WatermarkText {

    private final String text;
    private double positionX;
    private double positionY;
    private double rotation;
    private int textColor = Color.BLACK;
    private int textFont;
    private int textAlpha = 255;
    private double textSize = 20;

    public WatermarkText(String text) {
        this.text = text;
    }

    public WatermarkText setPositionX(double positionX) {
        this.positionX = positionX;
        return this;
    }

    public WatermarkText setPositionY(double positionY) {
        this.positionY = positionY;
        return this;
    }

    public WatermarkText setRotation(double rotation) {
        this.rotation = rotation;
        return this;
    }

    public WatermarkText setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** A font resource, loaded when the mark is drawn. */
    public WatermarkText setTextFont(int fontRes) {
        this.textFont = fontRes;
        return this;
    }

    public WatermarkText setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
        return this;
    }

    public WatermarkText setTextSize(double textSize) {
        this.textSize = textSize;
        return this;
    }

    public String getText() {
        return text;
    }

    public WatermarkPosition getPosition() {
        return new WatermarkPosition(positionX, positionY, rotation);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextFont() {
        return textFont;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public double getTextSize() {
        return textSize;
    }
}
