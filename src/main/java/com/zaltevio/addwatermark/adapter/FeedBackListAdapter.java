/*
 * Lists feedback entries, with each row showing a masked phone number, the creation time, the
 * opinion text and, when there is one, the reply. Rows are bound straight from the bean at their
 * position, and the phone first passes through getPhoneString, which hides its middle characters.
 * The adapter keeps the list it was constructed with, and updateData and addData edit that list
 * and then refresh every row.
 */
package com.zaltevio.addwatermark.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.component.JustifyTextView;
import com.zaltevio.addwatermark.util.EmptyUtils;
import com.zsxf.framework.bean.FeedBackBean;

import java.util.List;

public class FeedBackListAdapter extends RecyclerView.Adapter<FeedBackListAdapter.RecyclerViewHolder> {
    private String TAG = "FeedBackListAdapter";
    private List<FeedBackBean> mList;
    private Activity mActivity;
    private OnItemClickListener onItemClickListener;
    private int currentPosition = -1;

    public FeedBackListAdapter(Activity mActivity, List<FeedBackBean> list) {
        Log.d("TAG--", list.size() + "");
        this.mActivity = mActivity;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemclicklistener) {
        onItemClickListener = onItemclicklistener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_feedback_list, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        try {
            FeedBackBean bean = mList.get(position);
            holder.phone_txt.setText(getPhoneString(bean.getPhone()));
            holder.create_time_txt.setText(bean.getCreateTime());
            holder.opinion_txt.setText(bean.getOpinion());
            // The reply block is set to GONE explicitly when there is no reply, because a reused
            // row view may still be visible from an earlier entry that had one.
            if (EmptyUtils.isNotEmpty(bean.getReply())) {
                holder.reply_container.setVisibility(View.VISIBLE);
                holder.reply_txt.setText(bean.getReply());
            } else {
                holder.reply_container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure while binding is only printed. Views set before the failure keep their new
            // values, and the views after it keep what the recycled row showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout opinion_container;
        private LinearLayout reply_container;
        private TextView phone_txt;
        private TextView create_time_txt;
        private JustifyTextView opinion_txt;
        private JustifyTextView reply_txt;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            opinion_container = itemView.findViewById(R.id.opinion_container);
            reply_container = itemView.findViewById(R.id.reply_container);
            phone_txt = itemView.findViewById(R.id.phone_txt);
            create_time_txt = itemView.findViewById(R.id.create_time_txt);
            opinion_txt = itemView.findViewById(R.id.opinion_txt);
            reply_txt = itemView.findViewById(R.id.reply_txt);
        }
    }

    // 设置适配数据
    public void updateData(List<FeedBackBean> list) {
        // Clearing and then adding replaces the contents of the same list object that was passed
        // to the constructor.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the end, so existing rows keep their positions.
     */
    public void addData(List<FeedBackBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Keeps the first three and last two characters and puts six asterisks between them, whatever
     * the middle's length. An 11-character "12345678901" becomes "123******01", and a 6-character
     * "123456" becomes "123******56", which is longer than the input.
     */
    private String getPhoneString(String phone) {
        // Input that EmptyUtils treats as empty, and anything under six characters, is returned
        // unchanged; this also keeps both substring calls within range.
        if (!EmptyUtils.isNotEmpty(phone) || phone.length() < 6) {
            return phone;
        } else {
            return phone.substring(0, 3) + "******" + phone.substring(phone.length() - 2);
        }
    }


}
