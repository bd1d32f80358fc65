/*
 * Shows the same kind of home screen: a banner and a paged exhibition grid with search. Here the
 * views come from xUtils annotations, and a BGARefreshLayout with this fragment as its delegate
 * drives paging. A pull-down requests page 1, which replaces the list and reads the paging info
 * into page. A pull-up appends the page at pageIndex, but only while fewer items are shown than
 * page reports. Each response ends the matching refresh or load-more animation itself.
 */
package com.android.qukanzhan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.SearchResultListActivity;
import com.android.qukanzhan.adapter.HomeRecommendGridViewAdapter;
import com.android.qukanzhan.entity.Exhibition;
import com.android.qukanzhan.entity.Page;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.widget.BannerView;
import com.android.qukanzhan.widget.MyGridView;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.fragment.BaseFragment;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.haibuzou.piclibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_zyh)
public class HomeFragment_zyh extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.searchpic_home_fragment)
    ImageView searchpic_home_fragment;//搜索图标


    @ViewInject(R.id.bannerView)
    BannerView bannerView;//可轮播控件
    private List<Exhibition> datalist;
    @ViewInject(R.id.recommend_content_gridview)
    MyGridView gridView;//自定义的Gridview控件
    HomeRecommendGridViewAdapter recommendGridViewAdapter;//适配器
    @ViewInject(R.id.search_edit)
    EditText search_edit;
    /**
     * Next page for load-more. It is set to one past each page received, so a page-1 reply leaves
     * it at 2.
     */
    int pageIndex = 1;//请求时候用到的页码
    boolean isadd = false;//为true时新数据追加在现有数据后面，为false时清空后重新添加
    @ViewInject(R.id.refreshLayout)
    BGARefreshLayout mRefreshLayout;//下拉刷新、上拉加载控件
    private int width;//屏幕的宽度
    private View homeView;//当前视图

    /**
     * Paging info from the last page-1 response. It stays null until such a response arrives, and
     * load-more is refused while it is null.
     */
    Page page = null;
    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void init() {
        // The banner height is width / 1.777; a 720 px wide screen gives (int)(720 / 1.777) = 405
        // px.
        width = ScreenUtils.getScreenWidth(getActivity());
        //设置bannerView的宽度并根据banner图比例设置高度
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / 1.777)));
        gridView.setFocusable(false);

        // Pull-down and pull-up now call onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore on this fragment.
        mRefreshLayout.setDelegate(this);

        // 设置粘性刷新样式及颜色
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        stickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
        // 设置下拉刷新控件图标
        stickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
    }

    @Override
    protected void logic() {
        // The fragment is its own click listener, and onClick handles only the search icon.
        searchpic_home_fragment.setOnClickListener(this);
        // The first load asks for page 1, so it also fills page, and only then can load-more go
        // ahead.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchpic_home_fragment:
                // Sent as is under the key searchWord, even when the box is empty.
                String searchWord = search_edit.getText().toString();
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                Bundle b = new Bundle();
                b.putString("searchWord", searchWord);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //恢复轮播
        if (bannerView != null) {
            bannerView.resume();
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds a fresh adapter and an empty list, so a repeat call drops what was shown and
        // starts again at page 1.
        recommendGridViewAdapter = new HomeRecommendGridViewAdapter(getActivity(), R.layout.item_gridview_word);
        datalist = new ArrayList<>();
        recommendGridViewAdapter.setData(datalist);
        gridView.setAdapter(recommendGridViewAdapter);
        isadd = false;
        pageIndex = 1;
        requestDataFromServer(pageIndex, isadd);
    }

    /**
     * @param index    请求的页码
     * @param addornot 是否追加到现有数据后面
     */
    private void requestDataFromServer(final int index, final boolean addornot) {
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "exhibition");
        params.addParameter("a", "home");
        params.addParameter("page", index);

        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    String jsonData = JsonUtil.getKeyFindJsonStr(result, "results");
                    String jsonstr = JsonUtil.getKeyFindJsonStr(jsonData, "advertlist");
                    // The banner keeps its previous data unless the advertlist text is non-empty
                    // and longer than five characters.
                    if (!TextUtils.isEmpty(jsonstr) && jsonstr.length() > 5) {
                        List<BannerView.Data> data = JsonUtil.toArrayList(jsonstr, new TypeToken<List<BannerView.Data>>() {
                        });
                        bannerView.setData(data);
                    }
                    List<Exhibition> tempList = JsonUtil.JsonToArrayList(result, "exhibitionlist", new TypeToken<List<Exhibition>>() {
                    });
                    // addornot was captured when the request was sent, so a reply is merged the
                    // way its own pull asked.
                    if (!addornot) {//刷新时清空旧数据
                        datalist.clear();
                    }
                    datalist.addAll(tempList);//添加新数据
                    recommendGridViewAdapter.setData(datalist);
                    recommendGridViewAdapter.notifyDataSetChanged();

                    // Page 1 means a refresh, so it also reads "pages" and ends the refresh
                    // animation; any other page ends load-more.
                    if (index == 1) {
                        // Only page-1 replies update page, so the total used by load-more comes
                        // from the latest refresh or from the first load.
                        page = JsonUtil.toEntity(JsonUtil.getKeyFindJsonStr(jsonData, "pages"), Page.class);
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                    // Set only on success, one past the page received; after a failed request the
                    // next load-more asks for the page that follows the ones shown.
                    pageIndex = index + 1;
                }

                @Override
                public void onError(Throwable ex) {
                    // Both are ended, so a failed pull does not block the next one.
                    CommonUtil.dismissDialog();
                    mRefreshLayout.endRefreshing();
                    mRefreshLayout.endLoadingMore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isadd = false;
        // Always asks for page 1 whatever pageIndex holds; the reply then sets pageIndex to 2.
        requestDataFromServer(1, isadd);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with a total of 25 and 20 items shown, it requests pageIndex. With 25 shown, or
        // before any page-1 reply, it shows a toast and returns false, meaning no load-more began.
        if (page == null || datalist == null || datalist.size() >= page.getTotal()) {
            ToastUtil.show(getActivity(), "没有更多数据了");
            return false;
        }
        isadd = true;
        requestDataFromServer(pageIndex, isadd);
        return true;
    }


}
