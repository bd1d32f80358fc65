/*
 * A view holder for adapter getView code. get either inflates a new item layout or returns the
 * holder stored in a recycled view's tag. getView caches child views by id, so each findViewById
 * runs once per item view.
 */
package com.welnovo.library.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用ViewHolder，缓存item中的控件
 */
public class BaseViewHolder {
    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is what lets get recover this holder when the view comes back as convertView.
        mConvertView.setTag(this);
    }

    static BaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseViewHolder(context, parent, layoutId);
        }
        return (BaseViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, String text) {
        TextView tv = (TextView) getView(viewId);
        tv.setText(text);
        // Returns itself so several setText calls can be chained.
        return this;
    }
}
