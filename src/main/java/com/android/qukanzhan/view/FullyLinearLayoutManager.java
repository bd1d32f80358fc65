/*
 * Adds nothing to LinearLayoutManager beyond passing orientation and the reverse flag through; all
 * measuring comes from the base class.
 */
package com.android.qukanzhan.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在滚动布局里的RecyclerView用的LinearLayoutManager，wrap_content时按全部内容测量（LinearLayoutManager自带自动测量）
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
