/*
 * Adds a pull-up-to-load gesture to SwipeRefreshLayout. Pull-down still uses the parent's
 * mechanism and is forwarded through setOnRefreshListener as TOP. The pull-up is detected by hand
 * in dispatchTouchEvent from where the finger went down and came up, and is reported as BOTTOM.
 * mDirection decides which gestures count.
 */
package com.android.qukanzhan.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 可下拉刷新、上拉加载的刷新控件：下拉沿用SwipeRefreshLayout，
 * 内容已滚到底部时再向上拉一段距离即触发BOTTOM方向的刷新
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {
    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener mListener;
    private float mDownY;
    // 触发上拉所需的手指移动距离
    private int mPullDistance;

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64dp in pixels, which is 128 at density 2.0.
        mPullDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        mDirection = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    // 只允许上拉时，不让下拉生效
    @Override
    public boolean canChildScrollUp() {
        // Reporting that the child can still scroll up stops the parent from ever starting a
        // pull-down.
        return mDirection == SwipyRefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                View target = getTarget();
                // Fires on release when all of these hold: bottom pulls are allowed, nothing is
                // refreshing yet, the finger moved up more than mPullDistance, and the content
                // cannot scroll further down. For example, down at y=900 and up at y=700 gives
                // 200, which exceeds 128px at density 2.
                if (mDirection != SwipyRefreshLayoutDirection.TOP && mListener != null && !isRefreshing()
                        && target != null && mDownY - ev.getY() > mPullDistance && !target.canScrollVertically(1)) {
                    setRefreshing(true);
                    mListener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                }
                break;
        }
        // The event always continues to the parent, so normal scrolling and pull-down handling
        // still work.
        return super.dispatchTouchEvent(ev);
    }

    // 内容视图（SwipeRefreshLayout自己的圆形进度图标之外的子View）
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) {
                return child;
            }
        }
        return null;
    }
}
