package com.android.qukanzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Level;

import java.util.List;

/**
 * 二级分类列表：每行一个分类名，选中的一行用选中的颜色显示。
 * setData must be called before the list view asks for rows.
 */
public class CategoryLevel2Adapter extends BaseAdapter {

    private List<Level> datalist;
    private Context context;
    LayoutInflater inflater;
    int itemResource;
    /**
     * The first row is the one whose goods load first, so it starts selected.
     */
    private int selectedPosition = 0;

    public CategoryLevel2Adapter(Context context, int item_layout) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemResource = item_layout;
    }

    public void setData(List<Level> datalist) {
        this.datalist = datalist;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(itemResource, null);
            viewHolder.levelName = (TextView) convertView.findViewById(R.id.level2_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Level level = datalist.get(position);
        viewHolder.levelName.setText(level.getCatname());
        // 选中行与未选中行的背景和文字颜色
        if (position == selectedPosition) {
            viewHolder.levelName.setBackgroundResource(R.color.selected_back_color);
            viewHolder.levelName.setTextColor(context.getResources().getColor(R.color.selected_text_color));
        } else {
            viewHolder.levelName.setBackgroundResource(R.color.unselected_back_color);
            viewHolder.levelName.setTextColor(context.getResources().getColor(R.color.unselected_text_color));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView levelName;
    }

}
