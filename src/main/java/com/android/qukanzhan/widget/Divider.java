/*
 * Draws a thin line below and to the right of each RecyclerView child. getItemOffsets reserves
 * that space in the layout and onDraw paints into it, so both must use the same mSize.
 */
package com.android.qukanzhan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线：每项的下方和右侧各画一条1dp的浅灰线，列表和网格都适用
 */
public class Divider extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mSize;

    public Divider(Context context) {
        // Line width is the density truncated to an integer, never below one pixel: density 0.75
        // or 1.5 gives 1px, and 3.0 gives 3px.
        mSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        mPaint = new Paint();
        mPaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            // The bottom line drawn below runs to right + mSize, so it also fills the corner
            // square under the right-hand line.
            int bottom = child.getBottom() + params.bottomMargin;
            // 下方
            c.drawRect(left, bottom, right + mSize, bottom + mSize, mPaint);
            // 右侧
            c.drawRect(right, top, right + mSize, bottom, mPaint);
        }
    }
}
