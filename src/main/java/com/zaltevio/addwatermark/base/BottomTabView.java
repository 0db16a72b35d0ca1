/*
 * Keeps a row of tab views and an optional ViewPager showing the same selection. setTabItemViews
 * adds the tabs with equal widths and selects the first. setUpWithViewPager makes page changes
 * drive updateState and syncs to the current page. A tap checks for a pager only when it happens,
 * so the two setters may be called in either order.
 */
package com.zaltevio.addwatermark.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部tab栏: tabs laid out evenly; tapping tab i shows page i, and the page shown marks its tab
 * selected.
 */
public class BottomTabView extends LinearLayout {
    /**
     * Starts empty so updateState does nothing before any tabs are set.
     */
    private List<TabItemView> tabItemViews = new ArrayList<>();
    private ViewPager viewPager;

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItemViews(List<TabItemView> tabItemViews) {
        this.tabItemViews = tabItemViews;
        removeAllViews();
        for (int i = 0; i < tabItemViews.size(); i++) {
            // A final copy of i for the click lambda to capture.
            final int position = i;
            TabItemView item = tabItemViews.get(i);
            // Width 0 with weight 1 gives each tab an equal share: four tabs in 1080 px get 270 px
            // each.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            item.setOnClickListener(v -> {
                // With a pager, the tap only moves the page and onPageSelected then updates the
                // tabs, so both paths end in updateState.
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                } else {
                    updateState(position);
                }
            });
        }
        updateState(0);
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateState(position);
            }
        });
        // onPageSelected fires only on later changes, so the current page is applied here.
        updateState(viewPager.getCurrentItem());
    }

    /**
     * Selects the tab at position and clears the rest; a position outside the list, such as -1,
     * clears every tab.
     */
    private void updateState(int position) {
        for (int i = 0; i < tabItemViews.size(); i++) {
            tabItemViews.get(i).setStatus(i == position);
        }
    }

    /**
     * 一个tab: 图标在上, 标题在下
     */
    public static class TabItemView extends LinearLayout {
        private final int normalColorRes;
        private final int selectedColorRes;
        private final int normalIconRes;
        private final int selectedIconRes;
        private final ImageView iconView;
        private final TextView titleView;

        public TabItemView(Context context, String title, int normalColorRes, int selectedColorRes,
                           int normalIconRes, int selectedIconRes) {
            super(context);
            this.normalColorRes = normalColorRes;
            this.selectedColorRes = selectedColorRes;
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // 24 dp in pixels: at density 3.0 the icon is 72 px square.
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            iconView = new ImageView(context);
            addView(iconView, new LayoutParams(iconSize, iconSize));
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Starts unselected until the bar's updateState picks a tab.
            setStatus(false);
        }

        public void setStatus(boolean selected) {
            // Also sets the view's selected state, so a state-list background follows the
            // selection.
            setSelected(selected);
            iconView.setImageResource(selected ? selectedIconRes : normalIconRes);
            titleView.setTextColor(ContextCompat.getColor(getContext(), selected ? selectedColorRes : normalColorRes));
        }
    }
}
