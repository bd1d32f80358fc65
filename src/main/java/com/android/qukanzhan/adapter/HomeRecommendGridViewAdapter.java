/*
 * Binds recommended exhibitions into grid cells, showing a picture and a name in each. setData
 * swaps in the list, and convert fills every cell from one Exhibition. RecommendGridViewAdapter
 * reuses this binding as it is.
 */
package com.android.qukanzhan.adapter;

import android.content.Context;
import android.net.Uri;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Exhibition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;

import java.util.List;

/**
 * 首页推荐展会的网格：每格图片和展会名称。
 */
public class HomeRecommendGridViewAdapter extends CommonAdapter<Exhibition> {

    public HomeRecommendGridViewAdapter(Context context, int item_layout) {
        // Starts with a null list; setData provides the data later.
        super(context, null, item_layout);
    }

    public void setData(List<Exhibition> datalist) {
        mDatas = datalist;
    }

    @Override
    public void convert(BaseViewHolder holder, Exhibition exhibition, int position) {
        // 没有图片地址时保留原来的图片
        if (exhibition.getThumb() != null && !"".equals(exhibition.getThumb())) {
            ((SimpleDraweeView) holder.getView(R.id.pic)).setImageURI(Uri.parse(exhibition.getThumb()));
        }
        // The name is set on every bind, even when the picture is left unchanged.
        holder.setText(R.id.name, exhibition.getExhibitionname());
    }
}
