package com.android.qukanzhan.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Exhibition;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页推荐展会的网格：每格图片和展会名称。
 * setData must be called before the grid asks for cells.
 */
public class HomeRecommendGridViewAdapter extends BaseAdapter {

    private List<Exhibition> datalist;
    LayoutInflater inflater;
    int itemResource;

    public HomeRecommendGridViewAdapter(Context context, int item_layout) {
        inflater = LayoutInflater.from(context);
        itemResource = item_layout;
    }

    public void setData(List<Exhibition> datalist) {
        this.datalist = datalist;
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
            viewHolder.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Exhibition exhibition = datalist.get(position);
        // 没有图片地址时保留原来的图片
        if (exhibition.getThumb() != null && !"".equals(exhibition.getThumb())) {
            viewHolder.pic.setImageURI(Uri.parse(exhibition.getThumb()));
        }
        viewHolder.name.setText(exhibition.getExhibitionname());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView pic;
        TextView name;
    }

}
