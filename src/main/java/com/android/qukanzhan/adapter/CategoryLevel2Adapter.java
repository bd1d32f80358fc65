/*
 * Binds second-level category rows and colours one of them as selected. The selection is only an
 * index that convert compares, so a new selection appears only on rows bound after
 * setSelectedPosition.
 */
package com.android.qukanzhan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Level;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;

import java.util.List;

/**
 * 二级分类列表：每行一个分类名，选中的一行用选中的颜色显示。
 */
public class CategoryLevel2Adapter extends CommonAdapter<Level> {
    /**
     * The first row is the one whose goods load first, so it starts selected.
     */
    private int selectedPosition = 0;

    public CategoryLevel2Adapter(Context context, int item_layout) {
        // Starts with no data; setData supplies the list later.
        super(context, null, item_layout);
    }

    public void setData(List<Level> datalist) {
        // Stores the caller's list itself, not a copy; rows show it once the list is bound again.
        mDatas = datalist;
    }

    public void setSelectedPosition(int position) {
        // Only stores the index; nothing is redrawn here.
        this.selectedPosition = position;
    }

    @Override
    public void convert(BaseViewHolder holder, Level level, int position) {
        TextView levelName = (TextView) holder.getView(R.id.level2_name);
        levelName.setText(level.getCatname());
        // 选中行与未选中行的背景和文字颜色
        if (position == selectedPosition) {
            levelName.setBackgroundResource(R.color.selected_back_color);
            levelName.setTextColor(mContext.getResources().getColor(R.color.selected_text_color));
        } else {
            levelName.setBackgroundResource(R.color.unselected_back_color);
            levelName.setTextColor(mContext.getResources().getColor(R.color.unselected_text_color));
        }
    }
}
