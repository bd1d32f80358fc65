package com.android.qukanzhan.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Product;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 企业的产品列表：每行图片、名称和单价。
 * setData must be called before the list view asks for rows.
 */
public class ProductOfCompanyAdapter extends BaseAdapter {

    private List<Product> datalist;
    LayoutInflater inflater;
    int itemResource;

    public ProductOfCompanyAdapter(Context context, int item_layout) {
        inflater = LayoutInflater.from(context);
        itemResource = item_layout;
    }

    public void setData(List<Product> datalist) {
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
            viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Product product = datalist.get(position);
        // 没有图片地址时保留原来的图片
        if (product.getThumb() != null && !"".equals(product.getThumb())) {
            viewHolder.pic.setImageURI(Uri.parse(product.getThumb()));
        }
        viewHolder.productName.setText(product.getGoodsname());
        viewHolder.productPrice.setText("￥" + product.getUnitprice());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView pic;
        TextView productName;
        TextView productPrice;
    }

}
