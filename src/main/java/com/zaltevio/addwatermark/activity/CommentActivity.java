package com.zaltevio.addwatermark.activity;

import com.blankj.utilcode.util.SPUtils;

/**
 * Shows one of the maker's pages (privacy policy, user agreement). "keyword" names the config key
 * whose stored value is the page's URL; "title" goes into the title bar.
 */
public class CommentActivity extends FrequentlyActivity {

    @Override
    protected String pageUrl() {
        return SPUtils.getInstance().getString(getIntent().getStringExtra("keyword"));
    }
}
