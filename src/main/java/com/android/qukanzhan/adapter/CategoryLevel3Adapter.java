/*
 * Binds a list of ExhibitionInCategoryLevel3 goods to rows of an AdapterView, and inflates each
 * row from the layout id passed in. The caller builds the adapter and hands it a list through
 * setData. The widget then calls getCount and getView. getView inflates a row once and caches its
 * child views in a ViewHolder kept as the row's tag. It refills the name, picture and both prices
 * each time the row is reused.
 */
package com.android.qukanzhan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.ExhibitionInCategoryLevel3;
import com.welnovo.library.util.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CategoryLevel3Adapter extends BaseAdapter {

	private List<ExhibitionInCategoryLevel3> datalist;
	private Context context;
	LayoutInflater inflater;
	/**
	 * Layout inflated for each new row. It must hold the ids that getView looks up, with pic a
	 * SimpleDraweeView, content_level3 a RelativeLayout and the rest TextViews.
	 */
	int itemResource;
	int widthPx;

	public CategoryLevel3Adapter(Context context,int item_layout) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		itemResource = item_layout;
		widthPx = ScreenUtils.getScreenWidth(context);
	}

	/**
	 * Keeps the list by reference. It must be non-null before the widget calls getCount.
	 */
	public void setData(List<ExhibitionInCategoryLevel3> datalist) {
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(itemResource,null);
			viewHolder.pic = (SimpleDraweeView) convertView
					.findViewById(R.id.pic);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.exhibition_name);
			viewHolder.content_level3 = (RelativeLayout) convertView.findViewById(R.id.content_level3);
			viewHolder.exhibitionDate = (TextView) convertView.findViewById(R.id.exhibition_date);
			viewHolder.marketPrice = (TextView) convertView.findViewById(R.id.exhibition_date2);
			viewHolder.samplePrice = (TextView) convertView.findViewById(R.id.exhibition_count);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExhibitionInCategoryLevel3 exhibition = datalist.get(position);
		if (exhibition != null) {
			viewHolder.goodsName.setText(exhibition.getGoodsname());
			if (exhibition.getThumb() != null && !"".equals(exhibition.getThumb())) {
				Uri image_uri = Uri.parse(exhibition.getThumb());
				if(image_uri != null){
					viewHolder.pic.setImageURI(image_uri);
				}
			}
			// Concatenation formats the Double, so 12.5 shows as ￥12.5 and 12 shows as ￥12.0. The
			// paint flag on the next line then draws the text struck through.
			viewHolder.marketPrice.setText("￥"+exhibition.getMarketprcie());
			viewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.samplePrice.setText(context.getString(R.string.ypg_moey)+exhibition.getUnitprice());
		}

		return convertView;
	}

	private class ViewHolder {
		SimpleDraweeView pic;
		TextView goodsName;
		TextView exhibitionDate;
		TextView marketPrice;
		TextView samplePrice;
		RelativeLayout content_level3;
	}

}
