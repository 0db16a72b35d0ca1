/*
 * Shows a list of color swatches as RecyclerView rows and tracks one selected row, which is marked
 * with a tick. Each row's background comes from parsing the bean's color string. A click on a row
 * stores its position as the selection, reports it to the registered listener, then redraws every
 * row so only the new selection keeps the tick. The adapter holds the list it was given, not a
 * copy, so updateData and addData change that same list in place.
 */
package com.zaltevio.addwatermark.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zaltevio.addwatermark.R;
import com.zaltevio.addwatermark.bean.ColorBean;

import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.RecyclerViewHolder> {
    private List<ColorBean> mList;
    private Activity mActivity;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the ticked swatch; starting at 0 means the first color is ticked before any click.
     */
    private int currentPosition = 0;

    public ColorListAdapter(Activity mActivity, List<ColorBean> list) {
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
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_color, null);
        RecyclerViewHolder recyclerHolder = new RecyclerViewHolder(view);
        try {
            // The listener is attached once per holder and reads the holder's position when the
            // click happens, so it stays correct after the holder is rebound to another row.
            recyclerHolder.itemContainer.setOnClickListener(v -> {
                int position = recyclerHolder.getAdapterPosition();
                // Between a rebind and the next layout the row has no position yet.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                currentPosition = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                // A full refresh is needed because the previously ticked row must be rebound to
                // hide its tick, not only the clicked row.
                notifyDataSetChanged();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recyclerHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Log.d("TAG---class", String.valueOf(position));
        try {
            // Color.parseColor throws on a string it cannot read. The catch below then also skips
            // the tick update, so that row keeps whatever tick state its recycled view had.
            holder.imageView.setBackgroundColor(Color.parseColor(mList.get(position).getColor()));
            if (currentPosition == position) {
                holder.mColorTickItem.setVisibility(View.VISIBLE);
            } else {
                holder.mColorTickItem.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private RoundedImageView mColorTickItem;
        private RelativeLayout itemContainer;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_color_img);
            mColorTickItem = itemView.findViewById(R.id.item_color_tick);
            itemContainer = itemView.findViewById(R.id.item_color_container);
        }
    }

    // 设置适配数据
    public void updateData(List<ColorBean> list) {
        // Clearing and then adding replaces the contents of the list object passed to the
        // constructor; currentPosition is not reset, so the same index stays ticked.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without touching currentPosition, so the ticked index stays where it was.
     */
    public void addData(List<ColorBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
