package com.zaltevio.addwatermark.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad platform adapter: the ad SDKs can't be had here, so it shows no ad.
 */
public class PlatFormAdUtil {
    private static final String TAG = "PlatFormAdUtil";

    // 开屏广告
    public static void getScreenAd(Activity activity, String adId, boolean finish) {
        Log.d(TAG, "getScreenAd: no ad platform, nothing shown");
    }
}
