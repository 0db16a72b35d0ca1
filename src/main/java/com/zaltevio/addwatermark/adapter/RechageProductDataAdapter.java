/*
 * Shows recharge products as selectable cards with a name, a description, a crossed-out original
 * price and a sale price, both prices prefixed with a yen sign. The card at currentPosition gets
 * the selected background. A click stores the clicked position, tells the listener, and then
 * rebinds every card so the old selection goes back to normal. updateData replaces the contents of
 * the list handed to the constructor.
 */
package com.zaltevio.addwatermark.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.zaltevio.addwatermark.R;
import com.zsxf.framework.bean.RechageBean;

import java.util.List;

public class RechageProductDataAdapter extends RecyclerView.Adapter<RechageProductDataAdapter.RecyclerViewHolder> {
    private List<RechageBean> mList;
    private Activity mActivity;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first product is shown as selected before any click.
     */
    private int currentPosition = 0;
    private String type;

    public RechageProductDataAdapter(Activity mActivity, List<RechageBean> list) {
        Log.d("TAG--", list.size() + "");
        this.mActivity = mActivity;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemclicklistener) {
        onItemClickListener = onItemclicklistener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("TAG--", "onCreateViewHolder");
        View view = LayoutInflater.from(mActivity).inflate(R.layout.rechage_item, null);
        RecyclerViewHolder recyclerHolder = new RecyclerViewHolder(view);
        // Attached once per holder; the position is looked up when the click happens, not captured
        // when the holder is created.
        recyclerHolder.itemContainer.setOnClickListener(v -> {
            int position = recyclerHolder.getAdapterPosition();
            currentPosition = position;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
            // Refreshing all rows lets the previously selected card go back to the plain
            // background.
            notifyDataSetChanged();
        });

        return recyclerHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Marking each bound holder as not recyclable keeps its view from being reused for another
        // product.
        holder.setIsRecyclable(false);
        Log.d("TAG---", String.valueOf(position));
        try {
            holder.titleView.setText(mList.get(position).getName());

            holder.desc.setText(mList.get(position).getDescription());
            // Original price. The setFlags call below replaces the paint's flags with
            // strike-through plus anti-aliasing instead of adding to the existing flags.
            holder.priceView.setText("¥"+mList.get(position).getPrice());
            holder.salePriceView.setText("¥"+mList.get(position).getSalePrice());
            //添加中划线
            holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            // The top badge appears only when the selected card is the first one. Selecting any
            // other card hides it on every card: for example, currentPosition 2 leaves every badge
            // GONE.
            if (currentPosition == position) {
                holder.itemContainer.setBackgroundResource(R.drawable.background_rechage_circle_selected);
                if (position == 0) {
                    holder.top.setVisibility(View.VISIBLE);
                } else {
                    holder.top.setVisibility(View.GONE);
                }
            } else {
                holder.itemContainer.setBackgroundResource(R.drawable.background_rechage_circle);
                holder.top.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Binding errors are only printed, so a failing card may be left partly bound.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView priceView;
        private TextView salePriceView;
        private TextView desc;
        private SuperTextView top;
        private LinearLayout itemContainer;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.rechage_item_title);
            priceView = itemView.findViewById(R.id.rechage_item_price);
            salePriceView = itemView.findViewById(R.id.rechage_item_sale_price);
            desc = itemView.findViewById(R.id.rechage_item_desc);
            top = itemView.findViewById(R.id.recharge_item_top);
            itemContainer = itemView.findViewById(R.id.rechage_item_container);
        }
    }

    // 设置适配数据
    public void updateData(List<RechageBean> list) {
        // Replaces the contents in place. currentPosition is not reset, so the same index stays
        // selected after the new data arrives.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
