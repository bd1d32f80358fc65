/*
 * A small red rounded count label laid over a corner of another view. setTargetView places it in a
 * FrameLayout together with the target, wrapping the target when needed. setBadgeCount shows or
 * hides it, and the margin and gravity setters edit the FrameLayout params that the constructor
 * sets.
 */
package com.welnovo.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标，显示在目标控件的角上，数量为0时隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padding = dp2px(5);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp2px(16));
        setMinHeight(dp2px(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp2px(8));
        setBackground(background);
        // Top-right gravity takes effect once the badge sits in a FrameLayout, which puts it on
        // the target's corner.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        // The badge stays hidden until a positive count is set.
        setVisibility(View.GONE);
    }

    /**
     * 把角标放到目标控件上：目标的父控件不是FrameLayout时，用一个FrameLayout包住目标
     */
    public void setTargetView(View target) {
        // The badge leaves any previous parent first, because a view that has a parent cannot be
        // added again. A null target therefore just removes the badge.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The wrapper takes the target's index and layout params, so the siblings and the
            // surrounding layout see no change. The target then fills the wrapper.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    /**
     * 设置数量，0时隐藏
     */
    public void setBadgeCount(int count) {
        // Negative counts also hide the badge, and the old text stays while it is hidden.
        if (count <= 0) {
            setVisibility(View.GONE);
        } else {
            setText(String.valueOf(count));
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置边距（dp）
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // The cast holds because the badge keeps the FrameLayout params set in its constructor.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        setLayoutParams(params);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    private int dp2px(float dp) {
        // The result is truncated, so 5 dp at density 1.5 is 7.5 px and gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
