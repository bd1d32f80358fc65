/*
 * Displays an exhibition detail screen with a list of category strings in a ListView and a
 * two-column grid of items in a RecyclerView. logic builds the ListView adapter, then configures
 * the grid with a divider and a QKZDetailAdapter whose item taps come back to onRVItemClick, which
 * opens CompanyDetailActivity.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.qukanzhan.R;
import com.android.qukanzhan.adapter.QKZDetailAdapter;
import com.android.qukanzhan.entity.QuKanZhan;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind the layout and the views, so no findViewById calls appear in this
 * class.
 */
@ContentView(R.layout.ac_qkz_zhanhui_detail)
public class QkzZhanHuiDetailActivity extends BaseActivity implements BGAOnRVItemClickListener {
    @ViewInject(R.id.title)
    TextView titleName;
    @ViewInject(R.id.rv_recyclerview_data)
    RecyclerView mDataRv;
    @ViewInject(R.id.listview)
    ListView listView;
    CommonAdapter<String> commonAdapter;
    @ViewInject(R.id.rl_recyclerview_refresh)
    BGARefreshLayout mRefreshLayout;

    QKZDetailAdapter adapter;
    List<String> stringList;
    List<QuKanZhan> qkzList = new ArrayList<>();
    @Override
    public void init(Bundle savedInstanceState) {


    }

    @Override
    protected void logic() {
        // Must run before the next line, because setAdapter is what assigns commonAdapter.
        setAdapter();
        listView.setAdapter(commonAdapter);
        // Two columns, vertical scrolling, not laid out in reverse.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, OrientationHelper.VERTICAL, false);
        mDataRv.setLayoutManager(gridLayoutManager);
        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        adapter = new QKZDetailAdapter(mDataRv, R.layout.item_qkz_detail);
        mDataRv.setAdapter(adapter);
        // Grid taps are delivered to onRVItemClick in this activity.
        adapter.setOnRVItemClickListener(this);


    }
    private void setAdapter() {
        // convert writes each string into the tv_name view of an item_zhanhui_class row.
        commonAdapter = new CommonAdapter<String>(this, stringList, R.layout.item_zhanhui_class) {
            @Override
            public void convert(BaseViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_name,s);
            }
        };
    }
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The tapped position is not passed on and the intent carries no extras.
        Intent intent = new Intent(this,CompanyDetailActivity.class);
        startActivity(intent);
    }
}
