/*
 * Lists the exhibitions returned by a keyword search in a two-column grid, with pull-to-refresh
 * and load-more. init wires the refresh layout, grid and adapter and reads the search word. logic
 * then fetches page 1. Both the first-page request and load-more pass the "results" block to
 * setPageValue, which advances mMorePageNumber. Both also fill the shared dataList, which the
 * adapter shows and item clicks index into. Load-more stops once mMorePageNumber passes the total
 * page count.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Exhibition;
import com.android.qukanzhan.entity.Page;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ScreenUtils;
import com.welnovo.library.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索结果：名称含有搜索词（Bundle 中的 "searchWord"）的展会，两列网格，下拉刷新、上拉加载更多。
 */
@ContentView(R.layout.ac_companys)
public class SearchResultListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemClickListener {
    /**
     * Screen width in pixels, read once in init. fillData uses it to size every picture.
     */
    private int widthPx;
    /**
     * The one list behind the grid: the first-page request refills it, load-more appends to it,
     * and onRVItemClick indexes into it.
     */
    List<Exhibition> dataList = new ArrayList<Exhibition>();
    @ViewInject(R.id.rv_recyclerview_data)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.rl_recyclerview_refresh)
    BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.share)
    TextView share;
    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.collect)
    TextView collect;
    private String searchWord;

    NormalRecyclerViewAdapter mAdapter;
    /**
     * 下一次加载更多请求的页码，每次返回后为当前页加一
     */
    private int mMorePageNumber = 1;
    /**
     * Stays null until a response parses, and load-more refuses to run while it is null.
     */
    Page page;

    @Override
    public void init(Bundle savedInstanceState) {
        mRefreshLayout.setDelegate(this);
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
        mRecyclerView.addItemDecoration(new Divider(LibraryApplication.getContext()));
        // Two cells per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new NormalRecyclerViewAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRVItemClickListener(this);
        widthPx = ScreenUtils.getScreenWidth(this);

        // When the extra is missing, searchWord is null; that null is shown as the title and sent
        // as the keyword.
        searchWord = getIntent().getStringExtra("searchWord");
        // The shared layout's collect and share labels are emptied on this screen.
        collect.setText("");
        share.setText("");
        title.setText(searchWord);
    }

    @Override
    protected void logic() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestDataFromServer();
    }

    /**
     * 搜索第一页，替换列表；没有结果时提示暂无数据
     */
    private void requestDataFromServer() {
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "exhibition");
        params.addParameter("a", "search");
        params.addParameter("keyword", searchWord);
        // This always asks for page 1, so a pull-down refresh resets both the list and the paging.
        params.addParameter("page", 1);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Paging is read before the items, so mMorePageNumber is already the next
                    // page, for example 2 after page 1.
                    setPageValue(JsonUtil.getKeyFindJsonStr(result, "results"));
                    List<Exhibition> tempList = JsonUtil.JsonToArrayList(result, "exhibitionlist",
                            new TypeToken<List<Exhibition>>() {
                            });
                    // The list is cleared and refilled rather than replaced, so the object that
                    // onRVItemClick indexes stays the same.
                    dataList.clear();
                    if (tempList != null) {
                        dataList.addAll(tempList);
                    }
                    mAdapter.setDatas(dataList);
                    mRefreshLayout.endRefreshing();// 停止刷新
                    // This also covers a null tempList, because the list was cleared just above.
                    if (dataList.isEmpty()) {
                        ToastUtil.showShort(SearchResultListActivity.this, getString(R.string.no_data));
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // On failure the list and the paging keep their previous values.
                    mRefreshLayout.endRefreshing();// 停止刷新
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down simply repeats the first-page request.
        requestDataFromServer();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Worked example: with pages = 3, page 1 sets mMorePageNumber to 2, which is at most 3, so
        // page 2 is requested. After page 3 the value is 4, which is more than 3, so the toast
        // shows and false is returned. false also covers the case where no response has parsed
        // yet.
        if (page != null && mMorePageNumber <= page.getPages()) {// 判断是否有下一页
            RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
            params.addParameter("m", "json");
            params.addParameter("c", "exhibition");
            params.addParameter("a", "search");
            params.addParameter("keyword", searchWord);
            params.addParameter("page", mMorePageNumber);
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        // No dialog is shown for load-more; only the refresh layout's footer shows
                        // progress.
                        setPageValue(JsonUtil.getKeyFindJsonStr(result, "results"));
                        List<Exhibition> tempList = JsonUtil.JsonToArrayList(result, "exhibitionlist",
                                new TypeToken<List<Exhibition>>() {
                                });
                        // New items are added after the existing ones. A null list leaves the grid
                        // unchanged, but the footer still stops.
                        if (tempList != null) {
                            dataList.addAll(tempList);
                            mAdapter.setDatas(dataList);
                        }
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        mRefreshLayout.endLoadingMore();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true keeps the loading-more footer visible until endLoadingMore runs in
            // one of the callbacks.
            return true;
        } else {
            ToastUtil.showShort(this, getString(R.string.no_data));
            return false;
        }
    }

    /**
     * 读取 results 中的 pages，下一页为当前页加一
     */
    private void setPageValue(String jsonData) {
        // jsonData is the "results" string; the paging object sits under "pages" inside it.
        page = JsonUtil.toEntity(JsonUtil.getKeyFindJsonStr(jsonData, "pages"), Page.class);
        // When parsing yields null, mMorePageNumber keeps its last value, and the check in
        // load-more then fails because page is null.
        if (page != null) {
            mMorePageNumber = page.getCurrentPage() + 1;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // position comes from the adapter, whose data is dataList, so it indexes the same list
        // here.
        Intent intent = new Intent(this, CompanyDetailActivity.class);
        intent.putExtra("exhibitionId", dataList.get(position).getExhibitionId());
        startActivity(intent);
    }

    private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<Exhibition> {

        public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_qkz_detail);
        }

        @Override
        public void fillData(BGAViewHolderHelper viewHolderHelper, int position, Exhibition model) {
            // A null thumb leaves whatever image the recycled view already shows.
            if (model != null) {
                SimpleDraweeView simpleDraweeView = viewHolderHelper.getView(R.id.pic);
                if (model.getThumb() != null) {
                    simpleDraweeView.setImageURI(Uri.parse(model.getThumb()));
                }
                // 宽为屏幕一半，高为 (一半 - 20) * 0.75，与其他网格一致
                simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(widthPx / 2, (int) (((widthPx / 2) - 20) * 0.75)));
                viewHolderHelper.setText(R.id.name, model.getExhibitionname());
            }
        }
    }
}
