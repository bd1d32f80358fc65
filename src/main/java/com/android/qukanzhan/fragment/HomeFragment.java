/*
 * Shows the home screen: a banner carousel, a grid of exhibitions loaded page by page from the
 * home endpoint, and a search box that opens the search results screen. processLogic sets up the
 * two-way refresh layout and then loads page 1. Each response fills the banner, replaces or
 * extends the shared datalist, and raises pageIndex. Pulling down resets to page 1 and replaces
 * the list; pulling up appends the next page. The refresh spinner is stopped by a TimeThread two
 * seconds after each pull, through the handler, and not by the response.
 */
package com.android.qukanzhan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.SearchResultListActivity;
import com.android.qukanzhan.adapter.HomeRecommendGridViewAdapter;
import com.android.qukanzhan.entity.Exhibition;
import com.android.qukanzhan.fragment.base.BaseFragment;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.MyGridView;
import com.android.qukanzhan.widget.SwipyRefreshLayout;
import com.android.qukanzhan.widget.SwipyRefreshLayoutDirection;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ScreenUtils;
import com.welnovo.library.widget.BannerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HomeFragment extends BaseFragment {
    private ImageView searchpic_home_fragment;//搜索图标
    private List<Exhibition> datalist;
    BannerView bannerView;//可轮播控件
    MyGridView gridView;//自定义的Gridview控件
    HomeRecommendGridViewAdapter recommendGridViewAdapter;//适配器
    EditText search_edit;
    /**
     * Next page to request. It starts at 1 and is raised by one after every successful response,
     * whatever page that response carried.
     */
    int pageIndex = 1;//请求时候用到的页码
    /**
     * Only passed into requestDataFromServer; the response callback reads its own final copy, not
     * this field.
     */
    boolean isadd = false;//为true时新数据追加在现有数据后面，为false时清空后重新添加
    SwipyRefreshLayout mSwipyRefreshLayout;//自定义的刷新控件
    /**
     * Set on each pull and reset to null when the stop message arrives; it is never read back.
     */
    TimeThread timeThread;//定时线程
    private int width;//屏幕的宽度
    private View homeView;//当前视图

    //用handler来控制刷新，结束线程的方法及ui的控制
    private Handler handler = new Handler() {
        // Message 1 comes only from TimeThread. It hides the refresh spinner and drops the thread
        // reference; other codes are ignored.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    mSwipyRefreshLayout.setRefreshing(false);
                    timeThread = null;
                    break;
            }
        }
    };


    //获取rootview,并设置为全局的homeview
    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container) {
        // Kept in homeView because findViewById searches this view and ignores its own argument,
        // so this must run first.
        homeView = inflater.inflate(R.layout.fragment_home, container, false);
        return homeView;
    }

    //暂停轮播
    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }


    //实例化控件
    @Override
    protected void findViewById(View view) {
        // All lookups go through homeView. The banner is then sized to the screen width, with
        // height width / 1.777: for 1080 px that is (int)(1080 / 1.777) = 607 px.
        mSwipyRefreshLayout = (SwipyRefreshLayout) homeView.findViewById(R.id.swipyrefreshlayout);
        gridView = (MyGridView) homeView.findViewById(R.id.recommend_content_gridview);
        bannerView = (BannerView) homeView.findViewById(R.id.bannerView);
        searchpic_home_fragment= (ImageView) homeView.findViewById(R.id.searchpic_home_fragment);
        search_edit= (EditText) homeView.findViewById(R.id.search_edit);
        //获取当前的屏幕的宽度
        width = ScreenUtils.getScreenWidth(getActivity());
        //设置bannerView的宽度并根据banner图比例设置高度
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / 1.777)));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.searchpic_home_fragment:
                // Sent as is under the key searchWord, even when the box is empty.
                String searchWord= search_edit.getText().toString();
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                Bundle b = new Bundle();
                b.putString("searchWord",searchWord);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }

    }

    //设置监听事件
    @Override
    protected void setListener() {
        searchpic_home_fragment.setOnClickListener(this);
    }

    //执行编写的逻辑
    @Override
    protected void processLogic() {
        initRefreshLayout();//初始化刷新控件的监事件
        initData();//初始化其他的数据的控件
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
        // Builds a fresh adapter and an empty list each time, so a second call drops everything
        // shown and reloads from page 1.
        recommendGridViewAdapter = new HomeRecommendGridViewAdapter(getActivity(), R.layout.item_gridview_word);
        datalist = new ArrayList<>();
        recommendGridViewAdapter.setData(datalist);
        gridView.setAdapter(recommendGridViewAdapter);
        isadd = false;
        pageIndex = 1;
        requestDataFromServer(pageIndex, isadd);
    }

    /**
     * @param index   请求的页码
     * @param addornot 是否追加到现有数据后面
     */
    private void requestDataFromServer(final int index, final boolean addornot) {
        // The dialog is dismissed in both callbacks below.
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "exhibition");
        params.addParameter("a", "home");
        params.addParameter("page",index);

        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Banner entries are read from results.advertlist, and the exhibitions from
                    // the full response under exhibitionlist.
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
                    // addornot is the value captured when the request was made, so each reply is
                    // handled in the mode of the pull that sent it.
                    if (!addornot) {//刷新时清空旧数据
                        datalist.clear();
                    }
                    datalist.addAll(tempList);//添加新数据
                    recommendGridViewAdapter.setData(datalist);
                    recommendGridViewAdapter.notifyDataSetChanged();
                    // Raised on every success. After a refresh of page 1 it becomes 2, so the next
                    // pull-up asks for page 2, then 3.
                    pageIndex++;
                }

                @Override
                public void onError(Throwable ex) {
                    // Only the dialog is closed. The list and pageIndex stay as they were, so the
                    // next pull-up asks for the same page again.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        //设置刷新控件的样式
        mSwipyRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color),
                Color.parseColor("#469CCF"), Color.parseColor("#FF6832"));
        //设置刷新的模式
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        //监听方向，执行相关操作
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            // TOP is a pull-down, which resets to page 1 and replaces the list. Any other
            // direction counts as a pull-up and appends the page at pageIndex.
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //设置定时线程
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Each pull starts its own timer thread, which ends the spinner after two
                    // seconds whether or not the response has arrived.
                    timeThread = new TimeThread();
                    timeThread.start();
                    pageIndex=1;
                    isadd = false;
                    requestDataFromServer(pageIndex, isadd);
                } else {
                    timeThread = new TimeThread();
                    timeThread.start();
                    isadd = true;
                    requestDataFromServer(pageIndex, isadd);
                }
            }
        });
    }

    /**
     * 自定义线程实现定时结束控件刷新
     */
    public class TimeThread extends Thread {
        /**
         * Runs off the main thread, so it only posts message 1 to the handler, which touches the
         * views. An interrupt skips the message and the spinner keeps running.
         */
        public void run() {
            try {
                Thread.sleep(2000);
                handler.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
