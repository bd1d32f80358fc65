/*
 * Shows one exhibition category: a title from the launching intent, an optional banner, a
 * two-column grid of exhibitions that loads more pages, a list of sub-groups, and share and
 * collect buttons. logic wires the views and starts requestDataFromServer, which always fetches
 * page 1 and fills the banner, grid, group list and collect state from that one response;
 * pull-to-refresh repeats the same call. Load-more asks for the page after the one last reported
 * in the pages object and appends to the same dataList, so grid clicks index into that shared
 * list. Collecting posts to a separate endpoint and redraws the collect button from the flag in
 * the reply. Share results come back through onActivityResult, which forwards them to the share
 * API and on to umShareListener.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.android.qukanzhan.R;
import com.android.qukanzhan.adapter.HomePageDetailAdapter;
import com.android.qukanzhan.entity.Category;
import com.android.qukanzhan.entity.Exhibition;
import com.android.qukanzhan.entity.Page;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ToastUtil;
import com.welnovo.library.widget.BannerView;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation, and each ViewInject field is bound to the view
 * with the matching id. The activity is its own delegate for refresh and load-more, grid item
 * clicks, group list clicks and button clicks.
 */
@ContentView(R.layout.ac_homepage_detail)
public class HomePageDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BGAOnRVItemClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.title)
    TextView titleName;
    @ViewInject(R.id.share)
    TextView share;
    @ViewInject(R.id.collect)
    TextView collect;
    @ViewInject(R.id.bannarView)
    BannerView bannerView;
    @ViewInject(R.id.rl_recyclerview_refresh)
    BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.rv_recyclerview_data)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.listview)
    ListView listView;

    /**
     * Grid adapter; its items are replaced on each page 1 response and set again after each
     * load-more append.
     */
    HomePageDetailAdapter adapter;
    /**
     * Adapter for the group list; setAdapter rebuilds it each time a response carries a group
     * list.
     */
    CommonAdapter<Category.GrouplistBean> commonAdapter;
    /**
     * Backing list for the grid. A page 1 response replaces the reference, load-more appends to
     * it, and onRVItemClick reads from it by position, so it must stay in step with what the
     * adapter shows.
     */
    List<Exhibition> dataList = new ArrayList<>();
    private String exhibitionName;
    private boolean isDismissBannerView;// 是否隐藏广告view
    Category category;// 展会分类所有数据
    /**
     * Next page for load-more. It starts at 1 but is not used until a pages object has been
     * parsed, because load-more requires page to be non-null; setPageValue then sets it to
     * currentPage + 1.
     */
    private int mMorePageNumber = 1;// 页数
    /**
     * Last parsed paging info; null until a response yields one, and null again if parsing a later
     * response gives null.
     */
    Page page;
    /**
     * Raw flag from the last page 1 response; only "0" and "1" change the button.
     */
    private String collectflag;// 收藏标记
    /**
     * Category id from the intent, -1 when the extra is missing; sent as catid for listing
     * requests and as id when collecting.
     */
    private int exhibitionId;

    @Override
    public void init(Bundle savedInstanceState) {
        listView.setFocusable(false);
    }

    @Override
    protected void logic() {
        // 获取参数
        exhibitionId = getIntent().getIntExtra("exhibitionId", -1);
        exhibitionName = getIntent().getStringExtra("exhibitionName");
        isDismissBannerView = getIntent().getBooleanExtra("isDismissBannerView", false);
        // 设置页面标题
        titleName.setText(exhibitionName);
        // GONE removes the banner from the layout so it takes no space; banner data may still be
        // set on it later.
        if (isDismissBannerView) {
            bannerView.setVisibility(View.GONE);
        }
        // 为BGARefreshLayout设置代理
        mRefreshLayout.setDelegate(HomePageDetailActivity.this);
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(
                LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.button_orange);
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
        mRefreshLayout.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
        mRecyclerView.addItemDecoration(new Divider(LibraryApplication.getContext()));
        // Two columns, scrolling vertically, in normal rather than reversed order.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new HomePageDetailAdapter(mRecyclerView, R.layout.item_qkz_detail);
        mRecyclerView.setAdapter(adapter);
        // 请求服务器数据
        requestDataFromServer();
        // 点击事件监听
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        adapter.setOnRVItemClickListener(this);
        listView.setOnItemClickListener(this);
        // 分享
        share.setText(getString(R.string.share));
        // Initial label and icon show the not-collected state until the response's collectflag
        // says otherwise; a plain setTextSize value is in sp.
        collect.setText(getString(R.string.collect));
        share.setTextSize(12);
        collect.setTextSize(12);
        Drawable collect_drawable = getResources().getDrawable(R.drawable.shoucang1);
        /// 这一步必须要做,否则不会显示.
        collect_drawable.setBounds(0, 0, collect_drawable.getMinimumWidth(),
                collect_drawable.getMinimumHeight());
        // Arguments are left, top, right, bottom, so each icon sits above its label.
        collect.setCompoundDrawables(null, collect_drawable, null, null);
        Drawable share_drawable = getResources().getDrawable(R.drawable.fenxiang);
        /// 这一步必须要做,否则不会显示.
        share_drawable.setBounds(0, 0, share_drawable.getMinimumWidth(),
                share_drawable.getMinimumHeight());
        share.setCompoundDrawables(null, share_drawable, null, null);
    }

    /**
     * 获取展会详情
     */
    private void requestDataFromServer() {
        // Every call asks for page 1, so it serves both the first load and pull-to-refresh; both
        // callbacks dismiss the dialog and end the refresh state.
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE_DETAIL);
        params.addParameter("m", "json");
        params.addParameter("c", "exhibition");
        params.addParameter("a", "subcat");
        params.addParameter("page", 1);
        params.addParameter("catid", exhibitionId);
        // userid is sent only when a user is stored; otherwise the request goes without it.
        if (User.getUser(this) != null) {
            params.addParameter("userid", User.getUser(this).getUserid());
        }
        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String jsonData = JsonUtil.getKeyFindJsonStr(result, "results");
                    // 广告
                    String advertlist = JsonUtil.getKeyFindJsonStr(jsonData, "advertlist");
                    // Banner data is parsed only when the string is longer than five characters,
                    // which skips empty or very short values such as an empty array; otherwise the
                    // banner keeps what it had.
                    if (!TextUtils.isEmpty(advertlist) && advertlist.length() > 5) {
                        List<BannerView.Data> bannerList = JsonUtil.toArrayList(advertlist, new TypeToken<List<BannerView.Data>>() {
                        });
                        bannerView.setData(bannerList);
                    }
                    // 展会列表
                    dataList = JsonUtil.JsonToArrayList(result, "exhibitionlist", new TypeToken<List<Exhibition>>() {
                    });
                    // exhibitionlist is read from the whole response rather than from results; a
                    // null parse becomes an empty list, so the grid is cleared and load-more can
                    // still append to it.
                    if (dataList == null) dataList = new ArrayList<>();
                    adapter.setDatas(dataList);
                    // 顶部分类
                    String categoryJson = JsonUtil.getKeyFindJsonStr(jsonData, "category");
                    Category parsed = JsonUtil.toEntity(categoryJson, Category.class);
                    // The category is replaced only when it parses and has a group list; otherwise
                    // the previous category, share data and group list stay in place.
                    if (parsed != null && parsed.getGrouplist() != null) {
                        category = parsed;
                        setAdapter(category.getGrouplist());
                    }
                    // 是否收藏
                    collectflag = JsonUtil.getKeyFindJsonStr(jsonData, "collectflag");
                    // 返回值的collectflag用来标明是否收藏该展会,为0表示没收藏,为1表示收藏.
                    if ("0".equals(collectflag)) {
                        collect.setText(getString(R.string.collect));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang1);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    } else if ("1".equals(collectflag)) {
                        // For "1" the collected label and filled icon are shown. Any value other
                        // than "0" or "1", including a missing flag, skips both branches and
                        // leaves the button unchanged.
                        collect.setText(getString(R.string.collected));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    }
                    // 保存页数
                    setPageValue(jsonData);
                    mRefreshLayout.endRefreshing();
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                    mRefreshLayout.endRefreshing();
                }
            });
        } catch (Exception exception) {
            // Only exceptions thrown by the post call itself land here; the trace is printed and
            // the screen stays as it was.
            exception.printStackTrace();
        }
    }

    /**
     * Reads the pages object from results and sets the next load-more page to currentPage + 1; for
     * example currentPage 2 gives 3. If parsing gives null, page becomes null and mMorePageNumber
     * keeps its old value, which blocks load-more until a later response parses.
     */
    private void setPageValue(String json) {
        page = JsonUtil.toEntity(JsonUtil.getKeyFindJsonStr(json, "pages"), Page.class);
        if (page != null) {
            mMorePageNumber = page.getCurrentPage() + 1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:// 分享
                // Sharing needs the category's name, thumbnail and share URL, so the button does
                // nothing until a category has been parsed.
                if (category != null) {
                    new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTitle(category.getCatname()).withText(getString(R.string.zxgk))
                            .withMedia(new UMImage(this, category.getThumb())).withTargetUrl(category.getShareurl()).setCallback(umShareListener).open();
                }
                break;
            case R.id.collect:// 收藏
                // collectExhibition reads the userid without a null check, so it is only called
                // once checkLoginState passes; otherwise the login screen opens with isInHomepage
                // set to false.
                if (CommonUtil.checkLoginState(this)) {
                    collectExhibition();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isInHomepage", false);
                    startActivity(intent);
                }
                break;
            case R.id.back:// 返回
                finish();
                break;
        }
    }

    /**
     * 收藏,取消收藏展会
     */
    private void collectExhibition() {
        // Toggles the collection on the server; type 2 together with the exhibition id names what
        // is collected. The button is redrawn from the flag in the reply, not from its previous
        // state.
        CommonUtil.showDialog(this);
        RequestParams params = new RequestParams(InterfaceUrl.ADD_COLLECT);
        params.addParameter("m", "json");
        params.addParameter("c", "user");
        params.addParameter("a", "collect");
        params.addParameter("type", 2);
        params.addParameter("id", exhibitionId);
        // Needs a stored user; onClick calls this only after checkLoginState passes.
        params.addParameter("userid", User.getUser(this).getUserid());
        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String jsonData = JsonUtil.getKeyFindJsonStr(result, "results");
                    String collect_flag = JsonUtil.getKeyFindJsonStr(jsonData, "collectflag");
                    if ("0".equals(collect_flag)) {// 通知服务器取消收藏成功
                        collect.setText(getString(R.string.collect));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang1);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    } else {// 通知服务器收藏成功
                        // Every flag other than "0", including a missing one, is shown as
                        // collected.
                        collect.setText(getString(R.string.collected));
                        Drawable drawable = getResources().getDrawable(R.drawable.shoucang);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        collect.setCompoundDrawables(null, drawable, null, null);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // On failure only the dialog is closed; the button keeps its last state.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 设置部分分类
     */
    private void setAdapter(List<Category.GrouplistBean> list) {
        // Builds a new adapter on each call; each row shows the group name and its exhibition
        // count, turned into text by appending an empty string.
        commonAdapter = new CommonAdapter<Category.GrouplistBean>(this, list, R.layout.item_zhanhui_class) {
            @Override
            public void convert(BaseViewHolder helper, Category.GrouplistBean item, int position) {
                helper.setText(R.id.tv_name, item.getGroupname());
                helper.setText(R.id.tv_number2, item.getExhibitnum() + "");
            }
        };
        // The list gets items only here, and this runs only right after category has been
        // assigned, so onItemClick can read category without a null check.
        listView.setAdapter(commonAdapter);
    }

    // 重写 onPause、onResume，并在其中分别添加banner.pause()和banner.resume()
    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
        // Users whose type is "1" get an invisible collect button and no listener from here;
        // everyone else, including users who are not logged in, sees it and gets the listener. The
        // check runs on every resume, so returning from LoginActivity updates it.
        if (User.getUser(this) != null && "1".equals(User.getUser(this).getUserType())) {
            collect.setVisibility(View.INVISIBLE);
        } else {
            collect.setVisibility(View.VISIBLE);
            collect.setOnClickListener(this);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads page 1 and replaces the grid, banner, groups and collect state.
        requestDataFromServer();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more runs only once paging is known and while the next page is within the total.
        // With pages 3, after page 3 arrives the next number is 4, so the no-data toast is shown
        // and false is returned.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE_DETAIL);
            params.addParameter("m", "json");
            params.addParameter("c", "exhibition");
            params.addParameter("a", "subcat");
            params.addParameter("page", mMorePageNumber);
            params.addParameter("catid", exhibitionId);
            if (User.getUser(this) != null) {
                params.addParameter("userid", User.getUser(this).getUserid());
            }
            try {
                HttpUtils.post(params, new ResultListener() {

                    @Override
                    public void getHttpResult(String result) {
                        String jsonData = JsonUtil.getKeyFindJsonStr(result, "results");
                        // 保存页数
                        setPageValue(jsonData);
                        // Paging is updated before the items are appended; a null list appends
                        // nothing but still ends the load-more state.
                        List<Exhibition> moreList = JsonUtil.JsonToArrayList(result, "exhibitionlist", new TypeToken<List<Exhibition>>() {
                        });
                        if (moreList != null) {
                            dataList.addAll(moreList);
                            adapter.setDatas(dataList);
                        }
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        mRefreshLayout.endLoadingMore();
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // true is returned as soon as the request is sent; both callbacks end the load-more
            // state with endLoadingMore.
            return true;
        } else {
            ToastUtil.showShort(this, getString(R.string.no_data));
            return false;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(this, CompanyDetailActivity.class);
        // position indexes dataList, which holds the same items the adapter was given.
        intent.putExtra("exhibitionId", dataList.get(position).getExhibitionId());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CompanysActivity.class);
        // position indexes the current category's group list, the same list setAdapter gave the
        // ListView.
        intent.putExtra("catid", category.getGrouplist().get(position).getGroupid());
        intent.putExtra("titleName", category.getGrouplist().get(position).getGroupname());
        startActivity(intent);
    }

    /**
     * 友盟分享
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE is matched by enum name and reported as a save; every other platform
            // is reported as a share.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(HomePageDetailActivity.this, getString(R.string.collected_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HomePageDetailActivity.this, getString(R.string.shared_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HomePageDetailActivity.this, getString(R.string.shared_failed), Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // The platform's string form is put in front of the cancel message.
            Toast.makeText(HomePageDetailActivity.this, platform + getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 回调友盟分享结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets results from external share apps reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
