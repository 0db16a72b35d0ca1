/*
 * Runs when the process starts. It initialises the blankj utility library, then copies each key of
 * the bundled properties file into SPUtils storage. The rest of the app then reads its switches
 * and page URLs from there.
 */
package com.zaltevio.addwatermark;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class App extends Application {
    private static final String TAG = "App";
    /**
     * The activity in front; MainActivity sets it.
     */
    public static Activity instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before loadConfig, which uses SPUtils, and SPUtils takes its context from Utils.
        Utils.init(this);
        loadConfig(this);
    }

    /**
     * Loads the app's server-side config (assets/app_config.properties) into SPUtils. A value
     * already stored is kept.
     */
    public static void loadConfig(Context context) {
        try (InputStream in = context.getAssets().open("app_config.properties")) {
            Properties config = new Properties();
            // Read through a UTF-8 reader, because Properties.load on a raw stream decodes as
            // ISO-8859-1 and would garble Chinese values.
            config.load(new InputStreamReader(in, "UTF-8"));
            SPUtils sp = SPUtils.getInstance();
            for (String key : config.stringPropertyNames()) {
                if (!sp.contains(key)) {
                    sp.put(key, config.getProperty(key));
                }
            }
        } catch (Exception e) {
            // A failure before the loop stores nothing; a failure inside it keeps the keys already
            // put.
            Log.e(TAG, "loadConfig: " + e.getMessage());
        }
    }
}
