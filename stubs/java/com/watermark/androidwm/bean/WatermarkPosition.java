package com.watermark.androidwm.bean;

/**
 * Stand-in for the unserved androidwm library, written for this app: where a mark sits, x and y as
 * fractions of the background's width and height, and its rotation in degrees.
 */
public class WatermarkPosition {

    private final double positionX;
    private final double positionY;
    private final double rotation;

    public WatermarkPosition(double positionX, double positionY, double rotation) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.rotation = rotation;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public double getRotation() {
        return rotation;
    }
}
