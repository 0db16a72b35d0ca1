package com.zaltevio.addwatermark.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;

/**
 * Shows one of the maker's pages (privacy policy, user agreement). "keyword" names the config key
 * whose stored value is the page's URL; "title" goes into the title bar.
 */
public class CommentActivity extends AppCompatActivity {
    private static final String TAG = "CommentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        String url = SPUtils.getInstance().getString(getIntent().getStringExtra("keyword"));
        Log.d(TAG, "url:" + url);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
