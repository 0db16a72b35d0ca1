/*
 * Holds one display item, pairing an image resource or URL with an optional title and description
 * and a viewType. It also provides three sample entries and random colour strings built by the
 * same code as ColorBean.
 */
package com.zaltevio.addwatermark.bean;

import com.zaltevio.addwatermark.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataBean {

    /**
     * 图片资源
     */
    public Integer imageRes;

    /**
     * 图片Url
     */
    public String imageUrl;

    /**
     * 标题
     */
    public String title;

    /**
     * 简介
     */
    public String desc;

    /**
     * ViewType
     */
    public int viewType;

    /**
     * Leaves title, desc and imageUrl null; only the image resource and viewType are set.
     */
    public DataBean(Integer imageRes, int viewType) {
        this.imageRes = imageRes;
        this.viewType = viewType;
    }

    /**
     * imageUrl stays null in both constructors, so a caller that needs it must assign the public
     * field directly.
     */
    public DataBean(Integer imageRes, String title, String desc, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.desc = desc;
        this.viewType = viewType;
    }

    /**
     * Each sample uses a distinct viewType of 1, 2 or 3, matching the number of its banner
     * resource.
     */
    public static List<DataBean> getTestData() {
        List<DataBean> data = new ArrayList<>();
        data.add(new DataBean(R.mipmap.banner1,1));
        data.add(new DataBean(R.mipmap.banner2,2));
        data.add(new DataBean(R.mipmap.banner3,3));
        return data;
    }

    /**
     * Returns plain strings rather than ColorBean objects; a count of zero or less gives an empty
     * list.
     */
    public static List<String> getColors(int count) {
        List<String> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String color = getRandColor();
            colors.add(color);
        }
        return colors;
    }

    public static String getRandColor() {
        Random random = new Random();
        String r, g, b;
        // Padding keeps every channel at two characters, so a draw of 5 becomes "05".
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        return "#" + r + g + b;
    }

}
