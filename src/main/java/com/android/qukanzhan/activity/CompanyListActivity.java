/*
 * Lists the companies of one category and opens that company's product list when a row is tapped.
 * The category id arrives as the "exhibitionID" intent extra and is posted as catid to the
 * goodsbuy companylist action. The companies list is created once, handed to the adapter, and then
 * cleared and refilled in place by the response, so notifyDataSetChanged is enough to redraw. The
 * click handler indexes the same list by row position.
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
import com.android.qukanzhan.adapter.CompanylistAdapter;
import com.android.qukanzhan.entity.Company;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CompanyListActivity extends BaseActivity {


    private ListView companyListview;
    /**
     * Single list instance shared with the adapter; it must not be reassigned, or the adapter
     * would keep showing the old one.
     */
    private List<Company> companies;
    private CompanylistAdapter companylistAdapter;
    TextView title;
    TextView back;

    /**
     * Intentionally empty; this screen does no redirect.
     */
    @Override
    protected void showTargetPage() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_company_list);
    }

    @Override
    protected void findViewById() {
        companyListview = (ListView) findViewById(R.id.listview_companylist);
        title = (TextView) findViewById(R.id.title);
        back = (TextView) findViewById(R.id.back);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The header text is cleared rather than given a title.
        title.setText("");
        companies = new ArrayList<>();
        companylistAdapter = new CompanylistAdapter(CompanyListActivity.this, R.layout.item_listview_company);
        // The data list is attached before the ListView gets the adapter, so the first draw
        // already sees a valid, empty list.
        companylistAdapter.setData(companies);
        companyListview.setAdapter(companylistAdapter);
        // The extra key is "exhibitionID" but its value is sent as the category id; a missing
        // extra yields null here.
        String catID = getIntent().getStringExtra("exhibitionID");
        requestForCompanyList(catID);

        companyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyListActivity.this, ProductOfCompanyListActivity.class);
                Bundle bundle = new Bundle();
                // The numeric company id is turned into a string by concatenation, because the
                // product screen reads it as a string extra "companyID".
                bundle.putString("companyID", "" + companies.get(position).getCompanyid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    /**
     * Shows the progress dialog first; every exit path below, including a thrown exception,
     * dismisses it.
     */
    private void requestForCompanyList(String catID) {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "goodsbuy");
        params.addParameter("a", "companylist");
        params.addParameter("catid", catID);
        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result);
                        // The response is expected as results.companylist; org.json reaches the
                        // array and fastjson maps it to Company objects.
                        JSONObject results = obj.getJSONObject("results");
                        List<Company> companylist = JSON.parseArray(results.getJSONArray("companylist").toString(), Company.class);
                        // Clear then addAll keeps the adapter's list reference while replacing its
                        // contents.
                        companies.clear();
                        companies.addAll(companylist);
                        companylistAdapter.notifyDataSetChanged();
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
            CommonUtil.dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CompanyListActivity.this.finish();
                // Overrides the default close animation with a slide to the right.
                CompanyListActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }
}
