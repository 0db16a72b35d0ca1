/*
 * Shows a fixed agreement page from its layout. The status bar turns white with content drawn
 * under it, the top bar is padded by the status bar height, and the back arrow finishes the
 * screen.
 */
package com.zaltevio.addwatermark.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.base.system.StatusBarUtil;

/**
 * The built-in auto-renewal agreement, shown when no renewal agreement URL is configured.
 */
public class AutoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.auto_renewal_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
