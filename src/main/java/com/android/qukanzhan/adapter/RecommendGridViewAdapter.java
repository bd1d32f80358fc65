/*
 * Reuses the home recommendation grid binding, unchanged, under its own type.
 */
package com.android.qukanzhan.adapter;

import android.content.Context;

/**
 * 展会详情里推荐展会的网格：与首页推荐的网格相同，每格图片和展会名称。
 */
public class RecommendGridViewAdapter extends HomeRecommendGridViewAdapter {

    public RecommendGridViewAdapter(Context context, int item_layout) {
        super(context, item_layout);
    }
}
