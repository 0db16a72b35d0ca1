/*
 * Binds each Pair in the list to one item_filter row and shows only the string form of the pair's
 * first value as the row title; the second value is not read here.
 */
package com.zaltevio.addwatermark.adapter;

import android.util.Pair;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltevio.addwatermark.R;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<Pair, BaseViewHolder> {
    public FilterAdapter(List data) {
        super(R.layout.item_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pair item) {
        helper.setText(R.id.item_filter_title, item.first.toString());
    }
}
