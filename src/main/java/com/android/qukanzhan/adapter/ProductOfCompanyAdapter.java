/*
 * Binds a company's products into rows showing a picture, a name and a price. setData swaps in the
 * list, and convert fills every row from one Product.
 */
package com.android.qukanzhan.adapter;

import android.content.Context;
import android.net.Uri;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Product;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;

import java.util.List;

/**
 * 企业的产品列表：每行图片、名称和单价。
 */
public class ProductOfCompanyAdapter extends CommonAdapter<Product> {

    public ProductOfCompanyAdapter(Context context, int item_layout) {
        // Starts with a null list; setData provides the data later.
        super(context, null, item_layout);
    }

    public void setData(List<Product> datalist) {
        mDatas = datalist;
    }

    @Override
    public void convert(BaseViewHolder holder, Product product, int position) {
        // 没有图片地址时保留原来的图片
        if (product.getThumb() != null && !"".equals(product.getThumb())) {
            ((SimpleDraweeView) holder.getView(R.id.pic)).setImageURI(Uri.parse(product.getThumb()));
        }
        // unitprice is a String and is shown as received, for example "12.50" becomes "￥12.50",
        // with no number formatting.
        holder.setText(R.id.product_name, product.getGoodsname())
                .setText(R.id.product_price, "￥" + product.getUnitprice());
    }
}
