/*
 * Fills RecyclerView rows of categories through the BGA adapter's fillData hook. It shows each
 * category's picture at half the screen width above its name.
 */
package com.android.qukanzhan.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Category;
import com.welnovo.library.util.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class QKZDetailAdapter extends BGARecyclerViewAdapter<Category>{

	/**
	 * Read once per adapter, after the superclass constructor has set mContext.
	 */
	int widthPx = ScreenUtils.getScreenWidth(mContext);

    public QKZDetailAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Category model) {
    	SimpleDraweeView simpleDraweeView = helper.getView(R.id.pic);
    	// At 720 px wide the picture becomes 360 by 255, from (360 - 20) * 0.75 truncated to int.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthPx/2, (int) ((widthPx/2-20)*0.75));
    	simpleDraweeView.setLayoutParams(lp);
    	// A category without a thumb skips setImageURI entirely.
    	if(model.getThumb() != null){
			Uri uri = Uri.parse(model.getThumb());
			simpleDraweeView.setImageURI(uri);
    	}
        helper.setText(R.id.name, model.getCatname());
    }
}
