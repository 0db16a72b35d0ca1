/*
 * Holds the repair request. The caller sets the base64 picture and a list of rectangles, each
 * given as x, y, width and height. It has setters only.
 */
package com.zaltevio.addwatermark.bean;

import java.util.List;

/**
 * The repair request: the picture as base64 and the rectangles to fill, in picture pixels.
 */
public class RepairBody {
    private String base64;
    private List<RectanglesDTO> rectangles;

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setRectangles(List<RectanglesDTO> rectangles) {
        this.rectangles = rectangles;
    }

    public static class RectanglesDTO {
        private int height;
        private int width;
        private int x;
        private int y;

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
