/*
 * Binds companies into a list, showing only each one's name. The list starts empty and setData
 * swaps in the caller's list, which takes effect on the next bind.
 */
package com.android.qukanzhan.adapter;

import android.content.Context;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Company;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;

import java.util.List;

/**
 * 企业列表：每行一个企业名称。
 */
public class CompanylistAdapter extends CommonAdapter<Company> {

    public CompanylistAdapter(Context context, int item_layout) {
        super(context, null, item_layout);
    }

    public void setData(List<Company> datalist) {
        // Holds the caller's list itself; nothing is copied or redrawn here.
        mDatas = datalist;
    }

    @Override
    public void convert(BaseViewHolder holder, Company company, int position) {
        holder.setText(R.id.company_name, company.getCompanyname());
    }
}
