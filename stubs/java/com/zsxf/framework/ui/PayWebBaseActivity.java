// Stand-in for the maker's client framework (com.zsxf.framework): the H5 pay page, which answers unpaid.
package com.zsxf.framework.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PayWebBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseWebViewActivity.page(this, getIntent().getStringExtra("title"));
        setResult(RESULT_CANCELED);
        finish();
    }
}
