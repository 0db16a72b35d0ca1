/*
 * Wraps a single colour string and supplies lists of them: a fixed palette of seven entries, or
 * any number of random #RRGGBB strings that getColors builds one at a time through getRandColor.
 */
package com.zaltevio.addwatermark.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorBean {
    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ColorBean(String color) {
        this.color = color;
    }

    /**
     * Builds a new list on each call, so a caller may change it without affecting later calls;
     * entries keep the order in which they are added.
     */
    public static List<ColorBean> getColorList() {
        List<ColorBean> colors = new ArrayList<>();
        colors.add(new ColorBean("#EFE00F"));
        colors.add(new ColorBean("#61A1FC"));
        colors.add(new ColorBean("#4CCF81"));
        colors.add(new ColorBean("#F38486"));
        colors.add(new ColorBean("#A192F1"));
        colors.add(new ColorBean("#F8B256"));
        colors.add(new ColorBean("#707070"));
        return colors;
    }

    /**
     * A count of zero or less yields an empty list; each entry is drawn separately, so repeats are
     * possible and are not removed.
     */
    public static List<ColorBean> getColors(int count) {
        List<ColorBean> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String color = getRandColor();
            colors.add(new ColorBean(color));
        }
        return colors;
    }

    public static String getRandColor() {
        Random random = new Random();
        String r, g, b;
        // Each channel is 0 to 255, and toHexString drops leading zeros, which the padding below
        // restores so the result is always seven characters; for example 10, 255 and 0 give "A",
        // "FF" and "0", then "#0AFF00".
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        return "#" + r + g + b;
    }
}
