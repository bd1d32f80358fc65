/*
 * Shows the product list of one company, whose ID arrives as the string extra "companyID".
 * processLogic sets up an empty list and adapter, then requestForProductList posts to the
 * home-page endpoint and, on success, fills that same list and sets the title to the returned
 * company name. Tapping a row opens ProductDetailActivity with that product's goods ID and the
 * company ID. The back button finishes the screen with a slide-right animation.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.base.BaseActivity;
import com.android.qukanzhan.adapter.ProductOfCompanyAdapter;
import com.android.qukanzhan.entity.Product;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ProductOfCompanyListActivity extends BaseActivity{

    /**
     * collect and share are looked up in processLogic rather than in findViewById, and only their
     * labels are set.
     */
    private TextView collect;
    private TextView share;
    TextView title;
    TextView back;
    private ListView productListview;
    private ProductOfCompanyAdapter productOfCompanyAdapter;
    private List<Product> productList;

    @Override
    protected void showTargetPage() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_product_list);
    }

    @Override
    protected void findViewById() {
        productListview = (ListView) findViewById(R.id.listview_productlist);
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {



        // The title stays blank until the response supplies the company name.
        title.setText("");
        collect = (TextView) findViewById(R.id.collect);
        share = (TextView) findViewById(R.id.share);
        collect.setText(getString(R.string.collect));
        share.setText(getString(R.string.share));


        // The list and adapter are created before the request starts, because the response
        // callback and the item click handler both work on this one list object.
        productList = new ArrayList<>();
        productOfCompanyAdapter = new ProductOfCompanyAdapter(this, R.layout.item_listview_product_company);
        productOfCompanyAdapter.setData(productList);
        productListview.setAdapter(productOfCompanyAdapter);
        // Integer.valueOf turns a string extra such as "12" into 12, and throws
        // NumberFormatException if the extra is missing or not numeric.
        final int companyID = Integer.valueOf(getIntent().getStringExtra("companyID"));
        requestForProductList(companyID);
        //设置点击事件
        productListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductOfCompanyListActivity.this, ProductDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes productList, which holds the products in the order the parsed
                // goodslist returned them.
                bundle.putInt("productID", productList.get(position).getGoodsid());
                bundle.putInt("companyID", companyID);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Shows a progress dialog, then posts m=json, c=goodsbuy, a=goodslist and companyid; every
     * path below (success, error, or an exception thrown by post) dismisses that dialog.
     */
    private void requestForProductList(final int companyID) {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "goodsbuy");
        params.addParameter("a", "goodslist");
        params.addParameter("companyid", companyID);
        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    // Dismissed before parsing, so the dialog also closes when the JSON is
                    // malformed and the catch below runs.
                    CommonUtil.dismissDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The response must have a "results" object holding "companyname" and a
                        // "goodslist" array, or a JSONException leaves the list unchanged.
                        JSONObject resultJson = jsonObject.getJSONObject("results");
                        String companyName = resultJson.getString("companyname");
                        title.setText(companyName);
                        JSONArray goodsJson = resultJson.getJSONArray("goodslist");
                        // fastjson maps each goodslist element onto a Product through its fields.
                        List<Product> products = JSON.parseArray(goodsJson.toString(), Product.class);
                        // Clearing and refilling in place, instead of assigning a new list, keeps
                        // the field pointing at the object that was passed to setData.
                        productList.clear();
                        productList.addAll(products);
                        productOfCompanyAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers a failure thrown by post itself, before either callback could dismiss the
            // dialog.
            CommonUtil.dismissDialog();
        }
    }

    @Override
    public void onClick(View view) {

        // Only the back view is matched; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }

    }

}
