/*
 * Fills RecyclerView rows of exhibitions through the BGA adapter's fillData hook. It sizes each
 * picture to half the screen width, loads the thumb through Fresco and sets the name.
 */
package com.android.qukanzhan.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Exhibition;
import com.welnovo.library.util.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomePageDetailAdapter extends BGARecyclerViewAdapter<Exhibition>{
	
	/**
	 * Field initializers run after the superclass constructor, so this reads mContext as that
	 * constructor left it.
	 */
	int widthPx = ScreenUtils.getScreenWidth(mContext);
	
    public HomePageDetailAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Exhibition model) {
    	// An exhibition without a thumb gets no address, so its picture stays empty.
    	Uri uri = model.getThumb() == null ? null : Uri.parse(model.getThumb());
    	SimpleDraweeView simpleDraweeView = helper.getView(R.id.pic);
    	simpleDraweeView.setImageURI(uri);
    	// Width is half the screen, and height is three quarters of that half less 20 px. At 1080
    	// px wide this gives 540 by 390.
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthPx/2, (int) ((widthPx/2-20)*0.75));
    	simpleDraweeView.setLayoutParams(lp);
        helper.setText(R.id.name, model.getExhibitionname());
    }
}
