package com.zaltevio.addwatermark.util;

import android.content.Context;

/**
 * Helpers for the membership screen.
 */
public class RechangeUtil {

    /**
     * The unit word that follows a product's productValue: 0 days, 1 months, 2 years; any other
     * type is a permanent membership.
     */
    public static String getProductTypeUnit(int productType) {
        switch (productType) {
            case 0:
                return "天";
            case 1:
                return "月";
            case 2:
                return "年";
            default:
                return "永久";
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
