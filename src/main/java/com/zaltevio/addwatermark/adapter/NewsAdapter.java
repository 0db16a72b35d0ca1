/*
 * Renders news items as rows with a title, an intro, a publish time formatted as "yyyy-MM-dd
 * HH:mm" and a centre-cropped thumbnail loaded through Glide.
 */
package com.zaltevio.addwatermark.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.bean.newsBean;
import com.zaltevio.addwatermark.util.EmptyUtils;
import com.zaltevio.addwatermark.util.TimeUtil;

import java.util.List;

public class NewsAdapter extends BaseQuickAdapter<newsBean.ResultBean.DataBean, BaseViewHolder> {
    public NewsAdapter(List data) {
        super(R.layout.item_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, newsBean.ResultBean.DataBean item) {
        helper.setText(R.id.item_news_title,item.getTitle());
        helper.setText(R.id.item_news_desc,item.getIntro());
        // getIntime is treated as seconds: appending "000" turns it into milliseconds before
        // parsing, so "1234" becomes 1234000. A value that is not all digits makes Long.parseLong
        // throw.
        helper.setText(R.id.item_news_date, TimeUtil.timeStamp2Date(Long.parseLong(item.getIntime()+"000"),"yyyy-MM-dd HH:mm"));
        // Only the first image is loaded; an item without images keeps the placeholder.
        Glide.with(mContext).load(EmptyUtils.isEmpty(item.getImages()) ? null : item.getImages().get(0).getU()).centerCrop().placeholder(R.mipmap.nothing).into((ImageView) helper.getView(R.id.item_news_img));
    }
}
