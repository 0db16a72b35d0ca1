/*
 * setStatusBar colors the status bar and lets the layout extend beneath it. setMyBarHeight then
 * pads a top bar by the status bar height so its content clears the bar. A null argument makes
 * either helper do nothing.
 */
package com.zaltevio.addwatermark.base.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Status bar and navigation bar helpers. The screens draw under the status bar and pad their top
 * bar by its height.
 */
public class StatusBarUtil {

    // 设置虚拟导航栏颜色
    public static void setNavbarColor(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setNavigationBarColor(Color.WHITE);
    }

    // 设置状态栏颜色, 内容延伸到状态栏下面
    public static void setStatusBar(Activity activity, int colorRes) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, colorRes);
        window.setStatusBarColor(color);
        // LAYOUT_FULLSCREEN draws content under the status bar; LAYOUT_STABLE keeps the insets
        // fixed while bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // 浅色状态栏用深色图标
        if (Color.alpha(color) == 0 || Color.luminance(color) > 0.5f) {
            // White has luminance 1.0, so it gets dark icons; a fully transparent color gets them
            // too.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    // 顶部栏加上状态栏的高度, 内容留在状态栏下面
    public static void setMyBarHeight(View topBar, Context context) {
        if (topBar == null || context == null) {
            return;
        }
        int height = getStatusBarHeight(context);
        // Adds to the existing top padding, so a second call on the same view adds the height
        // again.
        topBar.setPadding(topBar.getPaddingLeft(), topBar.getPaddingTop() + height,
                topBar.getPaddingRight(), topBar.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system has no such dimension.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
