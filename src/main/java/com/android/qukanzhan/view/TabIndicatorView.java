/*
 * Builds a bottom-tab view in code: a vertical, centred layout with a 24dp icon above a 12sp
 * title. setTabIcon stores the normal and selected icon resources and shows the normal one.
 * setSelect then swaps between the two icons and between the theme and gray text colours, so
 * setTabIcon must be called before setSelect.
 */
package com.android.qukanzhan.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.qukanzhan.R;

/**
 * 底部标签：上面图标，下面文字；选中时换成选中图标和主题色文字
 */
public class TabIndicatorView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTitle;
    private int normalIconId;
    private int selectedIconId;

    public TabIndicatorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 4dp of top and bottom padding. dp2px converts with the screen density, so 4dp at density
        // 2.0 is 8px.
        int padding = dp2px(4);
        setPadding(0, padding, 0, padding);

        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(dp2px(24), dp2px(24)));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp2px(2);
        addView(tvTitle, lp);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTabIcon(int normalIconId, int selectedIconId) {
        this.normalIconId = normalIconId;
        this.selectedIconId = selectedIconId;
        // Only the normal icon is shown here; the caller must call setSelect(true) to mark the
        // current tab.
        ivIcon.setImageResource(normalIconId);
    }

    public void setSelect(boolean selected) {
        if (selected) {
            ivIcon.setImageResource(selectedIconId);
            tvTitle.setTextColor(getResources().getColor(R.color.theme_color));
        } else {
            ivIcon.setImageResource(normalIconId);
            tvTitle.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
