package com.android.qukanzhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Company;

import java.util.List;

/**
 * 企业列表：每行一个企业名称。
 * setData must be called before the list view asks for rows.
 */
public class CompanylistAdapter extends BaseAdapter {

    private List<Company> datalist;
    LayoutInflater inflater;
    int itemResource;

    public CompanylistAdapter(Context context, int item_layout) {
        inflater = LayoutInflater.from(context);
        itemResource = item_layout;
    }

    public void setData(List<Company> datalist) {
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
            viewHolder.companyName = (TextView) convertView.findViewById(R.id.company_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Company company = datalist.get(position);
        viewHolder.companyName.setText(company.getCompanyname());
        return convertView;
    }

    private class ViewHolder {
        TextView companyName;
    }

}
