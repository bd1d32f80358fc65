/*
 * Screen listing the subscribed categories of one exhibition in a two-column grid with
 * pull-to-refresh. init reads the exhibition id and name from the starting intent and sets up the
 * title bar. logic builds the refresh header, grid, divider and adapter, then makes the first
 * request. requestDataFromServer posts the query, and its callback swaps the parsed list into
 * dataList and the adapter and then stops the refresh animation; pulling down repeats the same
 * request. Tapping a cell opens HomePageDetailActivity for that category.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.android.qukanzhan.R;
import com.android.qukanzhan.adapter.QKZDetailAdapter;
import com.android.qukanzhan.entity.Category;
import com.android.qukanzhan.entity.Page;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ToastUtil;
import com.welnovo.library.widget.EaseTitleBar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_qukanzhan_detail)
public class SubscribeDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    @ViewInject(R.id.titleBar1)
    EaseTitleBar titleBar;
    TextView titleView;
    RelativeLayout leftLayout;
    @ViewInject(R.id.rv_recyclerview_data)
    RecyclerView mDataRv;
    @ViewInject(R.id.rl_recyclerview_refresh)
    BGARefreshLayout mRefreshLayout;
    QKZDetailAdapter adapter;

    private LayoutInflater mInflater;

    /**
     * Backing list for item clicks; it starts empty and is replaced by each successful response,
     * never appended to.
     */
    List<Category> dataList = new ArrayList<>();
    Page page;
    PopupWindow popupWindow;
    private int mMorePageNumber = 1;
    private int exhibitionId;
    private String exhibitionName;
    private String c = "exhibition";

    private String subscribeFlag;
    private int tagPosition = -1;//标记申请、取消的位置

    private void requestDataFromServer() {
        // A progress dialog is shown before every request, including pull-to-refresh ones, and
        // both callbacks dismiss it.
        CommonUtil.showDialog(this);
        RequestParams p = new RequestParams(InterfaceUrl.HOME_PAGE_DETAIL);
        p.addParameter("m", "json");
        p.addParameter("c", "user");
        p.addParameter("a", "subscribecatlist");
        p.addParameter("catid", exhibitionId);
        // userid is added only when a user is stored, so requests made while logged out leave it
        // out.
        if (User.getUser(this) != null) {
            p.addParameter("userid", User.getUser(this).getUserid());

        }
        try {
            HttpUtils.post(p, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    dismissPopupWindow();
                    CommonUtil.dismissDialog();
                    // Each parsed response replaces dataList. onRVItemClick reads positions from
                    // it, so it must hold the same items, in the same order, that were given to
                    // the adapter.
                    List<Category> list = JsonUtil.JsonToArrayList(result, "exhibitionlist", new TypeToken<List<Category>>() {
                    });
                    // A null parse result leaves dataList and the adapter unchanged, so the
                    // previous items stay on screen and keep the same clickable positions.
                    if (list != null) {
                        dataList = list;
                        adapter.setDatas(dataList);
                    } else {
                        ToastUtil.showShort(SubscribeDetailActivity.this, getString(R.string.no_data));
                    }
                    // endRefreshing is called in both the success and the error callback, so the
                    // pull-down header is released whichever one fires.
                    mRefreshLayout.endRefreshing();

                }

                @Override
                public void onError(Throwable ex) {
                    dismissPopupWindow();
                    CommonUtil.dismissDialog();
                    mRefreshLayout.endRefreshing();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissPopupWindow() {
        // Does nothing when the popup is null or already hidden, so both callbacks can call it
        // unconditionally.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setPageValue(String jsonData) {
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(this);
        titleView = titleBar.getTitleView();
        titleBar.setLeftText(getString(R.string.back));
        leftLayout = titleBar.getLeftLayout();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // -1 is the fallback when the caller passed no exhibitionId, and that value is sent to the
        // server unchanged as catid.
        exhibitionId = getIntent().getIntExtra("exhibitionId", -1);
        exhibitionName = getIntent().getStringExtra("exhibitionName");
        titleBar.setTitle(exhibitionName);
    }

    @Override
    protected void logic() {
        mRefreshLayout.setDelegate(this);

        // The sticky pull-down header is built with the application context, then given the red
        // button colour and the rotating stickiness image before it is attached to the layout.
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);

        // 设置下拉刷新的风格
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);

        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mDataRv.setLayoutManager(gridLayoutManager);

        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));

        // The adapter must be created and attached before requestDataFromServer runs, because the
        // response callback calls adapter.setDatas and would otherwise hit a null adapter.
        adapter = new QKZDetailAdapter(mDataRv, R.layout.item_qkz_detail);

        mDataRv.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
        requestDataFromServer();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 下拉刷新后请求数据，请求结束时调用 mRefreshLayout.endRefreshing() 来结束刷新
        requestDataFromServer();
    }

    /**
     * Returning false means loading more never starts, so only the initial call and pull-down
     * refresh trigger requests.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 不支持加载更多
        return false;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // position indexes dataList, which matches the adapter's data because both are replaced
        // together in the request callback. The chosen category's catid and catname become the
        // next screen's exhibitionId and exhibitionName, and isDismissBannerView is set to true.
        Intent intent = new Intent(SubscribeDetailActivity.this, HomePageDetailActivity.class);
        intent.putExtra("exhibitionId", dataList.get(position).getCatid());
        intent.putExtra("exhibitionName", dataList.get(position).getCatname());
        intent.putExtra("isDismissBannerView", true);
        startActivity(intent);
    }

    /**
     * Plain holder for a group id and group name, with getters and setters.
     */
    private class GroupList {
        private int groupid;
        private String groupname;

        public int getGroupid() {
            return groupid;
        }

        public void setGroupid(int groupid) {
            this.groupid = groupid;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }
    }
}
