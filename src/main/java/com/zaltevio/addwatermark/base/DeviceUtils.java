/*
 * Stores the Android ID, brand and model in SPUtils the first time it runs. Once "device_id"
 * exists, each later call returns at once.
 */
package com.zaltevio.addwatermark.base;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.SPUtils;

/**
 * Records this device once: Android ID, brand and model.
 */
public class DeviceUtils {

    public static void addDevice(Activity activity) {
        SPUtils sp = SPUtils.getInstance();
        if (sp.contains("device_id")) {
            return;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID is stored as "" so the key still exists and the record is not taken again.
        sp.put("device_id", androidId == null ? "" : androidId);
        sp.put("device_brand", Build.BRAND);
        sp.put("device_model", Build.MODEL);
    }
}
