// Stand-in for the maker's client framework (com.zsxf.framework): a page that shows a config URL.
package com.zsxf.framework.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;

/**
 * The "title" extra over a WebView that loads the URL stored under the "configKey" extra.
 */
public class BaseWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = page(this, getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        page.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        webView.loadUrl(SPUtils.getInstance().getString(getIntent().getStringExtra("configKey")));
    }

    /**
     * The stand-in's screens have no resources: a vertical page in code, its title on top.
     */
    static LinearLayout page(Activity activity, String title) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setPadding(32, 32, 32, 32);
        page.addView(titleView);
        activity.setContentView(page);
        return page;
    }
}
