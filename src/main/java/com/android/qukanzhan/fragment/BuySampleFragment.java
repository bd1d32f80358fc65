/*
 * Shows a product catalogue with two levels. Each of the four tabs loads a category tree from the
 * goodsbuy index call, the left list shows that tree's second-level categories, and the right list
 * shows paged goods of the selected category with pull-to-refresh and load-more. Network callbacks
 * send parsed results to the handler, which refills levelList2 or levelList3 in place and notifies
 * the adapters. A what=1 message automatically requests goods for the first category. mCatid,
 * mMorePageNumber and page are shared by the click, refresh and load-more paths.
 */
package com.android.qukanzhan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.alibaba.fastjson.JSON;
import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.ProductDetailActivity;
import com.android.qukanzhan.activity.SearchResultListActivity;
import com.android.qukanzhan.adapter.CategoryLevel2Adapter;
import com.android.qukanzhan.adapter.CategoryLevel3Adapter;
import com.android.qukanzhan.entity.ExhibitionInCategoryLevel3;
import com.android.qukanzhan.entity.Level;
import com.android.qukanzhan.entity.Page;
import com.android.qukanzhan.fragment.base.BaseFragment;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * description：采购样品
 */
public class BuySampleFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    /**
     * Holds the firstlist categories of the last index response.
     */
    List<Level> levelList1;
    /**
     * Second-level categories of the current tab, shown in the left list; the handler clears and
     * refills this same object rather than replacing it.
     */
    List<Level> levelList2;
    /**
     * Goods of the selected category, across every page loaded so far.
     */
    List<ExhibitionInCategoryLevel3> levelList3;
    View buySampleView;
    TextView tab1,tab2,tab3,tab4;
    ImageView searchImg;
    EditText search_edit;
    ListView level2ListView,level3ListView;
    CategoryLevel2Adapter categoryLevel2Adapter;
    CategoryLevel3Adapter categoryLevel3Adapter;
    BGARefreshLayout mRrefresh;
    /**
     * Page most recently loaded for mCatid. It starts at 1, is reset to 1 for each new category or
     * pull-down, and is overwritten with the server's currentPage after each goods response.
     */
    private int mMorePageNumber = 1 ;
    /**
     * Category id whose goods are shown; refresh and load-more reuse it. It stays 0 until a
     * category is tapped or auto-selected.
     */
    private int mCatid;
    /**
     * Paging info from the last goods response. It is null before the first response or when
     * parsing yields nothing, and load-more is refused while it is null.
     */
    Page page ;

    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        buySampleView = inflater.inflate(R.layout.fragment_buy_sample,container,false);
        return buySampleView;

    }

    @Override
    protected void findViewById(View view) {

        // These lookups must run before setListener and processLogic, which dereference every view
        // found here.
        searchImg = (ImageView)view.findViewById(R.id.searchpic_home_fragment);
        search_edit = (EditText)view.findViewById(R.id.search_edit);
        level2ListView = (ListView)view.findViewById(R.id.level2_listview);
        level3ListView = (ListView)view.findViewById(R.id.level3_listview);
        mRrefresh = (BGARefreshLayout) view.findViewById(R.id.mRrefresh);
        tab1 = (TextView)view.findViewById(R.id.tab1);
        tab2 = (TextView)view.findViewById(R.id.tab2);
        tab3 = (TextView)view.findViewById(R.id.tab3);
        tab4 = (TextView)view.findViewById(R.id.tab4);
    }

    @Override
    public void onClick(View view) {
        // Tab ids send a catid to requestForBigData and restyle the tabs; the search icon starts a
        // search.
        switch (view.getId()){
            case R.id.tab1 :
                // Each tab passes its own catid string; the highlight changes at once, before the
                // response arrives.
                requestForBigData("7");
                setTextViewBackground(tab1);
                break;
            case R.id.tab2 :
                requestForBigData("8");
                setTextViewBackground(tab2);
                break;
            case R.id.tab3 :
                requestForBigData("9");
                setTextViewBackground(tab3);
                break;
            case R.id.tab4 :
                requestForBigData("10");
                setTextViewBackground(tab4);
                break;
            case R.id.searchpic_home_fragment :
                String searchWord = search_edit.getText().toString();

                // TextUtils.isEmpty rejects only null or zero-length text, so a query of only
                // spaces is still sent on.
                if (TextUtils.isEmpty(searchWord)){
                    ToastUtil.showShort(getActivity(),"搜索内容不能为空");
                }else {
                    Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                    Bundle bundle = new Bundle();
                    // The query travels as the "searchWord" extra to SearchResultListActivity.
                    bundle.putString("searchWord",searchWord);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

        }

    }

    @Override
    protected void setListener() {

        // The fragment itself is the click listener, so each registered view is routed through
        // onClick by its id.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        searchImg.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

        // The lists are created once and handed to the adapters; later updates mutate them with
        // clear and addAll instead of reassigning the fields.
        levelList1 = new ArrayList<>();
        levelList2 = new ArrayList<>();
        categoryLevel2Adapter = new CategoryLevel2Adapter(getActivity(),R.layout.item_listview_level2);
        categoryLevel2Adapter.setData(levelList2);
        level2ListView.setAdapter(categoryLevel2Adapter);

        levelList3 = new ArrayList<>();
        categoryLevel3Adapter = new CategoryLevel3Adapter(getActivity(),R.layout.item_listview_level3_update);
        categoryLevel3Adapter.setData(levelList3);
        level3ListView.setAdapter(categoryLevel3Adapter);

        // The initial load uses the same catid that tab1 requests.
        requestForBigData("7");

        level2ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row, remembers its catid for refresh and load-more, and
                // restarts paging at page 1. The reply's default arg1 of 0 makes the handler
                // replace the goods list.
                categoryLevel2Adapter.setSelectedPosition(position);
                categoryLevel2Adapter.notifyDataSetChanged();
                mCatid = levelList2.get(position).getCatid() ;
                mMorePageNumber = 1 ;
                requestForSmallData(""+levelList2.get(position).getCatid(),mMorePageNumber);
            }
        });

        level3ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Opens the product page for the tapped goods row, passing its goodsid and
                // companyId as int extras.
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("productID", levelList3.get(position).getGoodsid());
                bundle.putInt("companyID", levelList3.get(position).getCompanyId()) ;
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The fragment receives the pull-down and load-more callbacks. The sticky header uses the
        // application context with the given colour and rotate image.
        mRrefresh.setDelegate(this);
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
        mRrefresh.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
    }


    //根据大类id，拿到一级分类和二级分类
    private void requestForBigData(final String catid){
        // Shows a progress dialog; the result, error and exception paths below each dismiss it.
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m","json");
        params.addParameter("c","goodsbuy");
        params.addParameter("a","index");
        params.addParameter("catid", catid);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Dismissed before parsing, so a JSONException leaves no dialog on screen.
                    CommonUtil.dismissDialog();
                    JSONObject allJsonObject = null;
                    JSONArray firstlist = null, secondlist = null;
                    JSONObject resultsObject = null;
                    try {
                        // Expects results.firstlist and results.secondlist. A missing key throws
                        // JSONException, which is only printed, so the shown lists keep their
                        // previous contents.
                        allJsonObject = new JSONObject(result);
                        resultsObject = allJsonObject.getJSONObject("results");
                        firstlist = resultsObject.getJSONArray("firstlist");
                        secondlist = resultsObject.getJSONArray("secondlist");
                        // fastjson maps each array element to a Level.
                        List<Level> tempList1 = JSON.parseArray(firstlist.toString(), Level.class);
                        List<Level> tempList2 = JSON.parseArray(secondlist.toString(), Level.class);
                        Message msg = new Message();
                        msg.what = 1 ;
                        Bundle bundle = new Bundle();
                        // Both lists go to the handler in a Bundle under list1 and list2 with
                        // what=1.
                        bundle.putSerializable("list1", (Serializable) tempList1);
                        bundle.putSerializable("list2",(Serializable)tempList2);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // On a network error only the dialog is closed; the lists keep their previous
                    // contents.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.dismissDialog();
        }
    }

    //二级点击拿到三级列表即样品列表
    private void requestForSmallData(final String catID,int pageNumber){
        // Requests one page of goods for catID; the first page is 1.
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m","json");
        params.addParameter("c","goodsbuy");
        params.addParameter("a","catgoodslist");
        params.addParameter("catid",catID);
        params.addParameter("page",pageNumber);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Ends a pull-down started by onBGARefreshLayoutBeginRefreshing. The same
                    // request also serves item clicks and the handler's auto-selection.
                    mRrefresh.endRefreshing();
                    try {
                        // goodslist becomes the item list, and results.pages is read into page so
                        // load-more knows the current and total page counts.
                        List<ExhibitionInCategoryLevel3> tempList = JsonUtil.JsonToArrayList(result, "goodslist", new TypeToken<List<ExhibitionInCategoryLevel3>>() {
                        });
                        String pagejson = JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(result, "results"), "pages");
                        page = JsonUtil.toEntity(pagejson, Page.class);
                        if (null != page) {
                            // Paging follows the page the server reports rather than the one
                            // requested; for example, a reply with currentPage 1 keeps
                            // mMorePageNumber at 1.
                            mMorePageNumber = page.getCurrentPage();
                        }
                        Message msg = new Message();
                        // arg1 is left at 0, which tells the handler to replace the goods rather
                        // than append them.
                        msg.what = 2 ;
                        msg.obj = tempList ;
                        handler.sendMessage(msg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                    // On error both the dialog and any running pull-down indicator are closed, and
                    // the goods list is left unchanged.
                    mRrefresh.endRefreshing();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.dismissDialog();
        }

    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment, and
     * all list and adapter updates run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what=1 carries a new category tree from requestForBigData; what=2 carries one page
            // of goods.
            switch (msg.what){
                case 1 :
                    Bundle data = msg.getData();
                    // The new lists are copied into the shared list objects so the adapters' data
                    // follows them.
                    List<Level> tmList1 = (List<Level>)data.get("list1");
                    List<Level> tmList2 = (List<Level>)data.get("list2");
                    levelList1.clear();
                    levelList1.addAll(tmList1);
                    levelList2.clear();
                    levelList2.addAll(tmList2);
                    // The first row's goods are requested below, so it becomes the selected row.
                    categoryLevel2Adapter.setSelectedPosition(0);
                    categoryLevel2Adapter.notifyDataSetChanged();
                    // An empty secondlist leaves no category to load, so no goods are shown.
                    if (levelList2.isEmpty()) {
                        levelList3.clear();
                        categoryLevel3Adapter.notifyDataSetChanged();
                        break;
                    }
                    // Otherwise the first level-2 category is loaded automatically from page 1.
                    int smallID = levelList2.get(0).getCatid() ;
                    mCatid = smallID ;
                    mMorePageNumber = 1 ;
                    requestForSmallData(""+smallID,mMorePageNumber);
                    break;
                case 2 :
                    List<ExhibitionInCategoryLevel3> tmList3 = (List<ExhibitionInCategoryLevel3>)msg.obj;
                    // A first page (arg1 0) replaces the shown goods; load-more (arg1 1) appends.
                    if (msg.arg1 == 0) {
                        levelList3.clear();
                    }
                    // For example, after page 1 with 10 goods, a load-more reply with 10 more
                    // leaves 20 rows.
                    levelList3.addAll(tmList3);
                    categoryLevel3Adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * View.setBackground needs API 16, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    private void setTextViewBackground(TextView tab) {
        // All four tabs are reset first and the chosen one is styled last so its highlight is not
        // overwritten; tapping tab3 leaves only tab3 in the selected colours.
        tab1.setBackground(getResources().getDrawable(R.color.unselected_back_color));
        tab2.setBackground(getResources().getDrawable(R.color.unselected_back_color));
        tab3.setBackground(getResources().getDrawable(R.color.unselected_back_color));
        tab4.setBackground(getResources().getDrawable(R.color.unselected_back_color));

        tab1.setTextColor(getResources().getColor(R.color.unselected_text_color));
        tab2.setTextColor(getResources().getColor(R.color.unselected_text_color));
        tab3.setTextColor(getResources().getColor(R.color.unselected_text_color));
        tab4.setTextColor(getResources().getColor(R.color.unselected_text_color));

        tab.setBackground(getResources().getDrawable(R.color.selected_back_color));
        tab.setTextColor(getResources().getColor(R.color.selected_text_color));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down reloads page 1 of mCatid, and the handler then replaces the goods list.
        mMorePageNumber = 1 ;
        requestForSmallData(""+mCatid,mMorePageNumber);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Loads only when paging info exists and pages remain. With currentPage 2 of 5 it asks for
        // page 3; at 5 of 5, or with page null, it shows a toast and returns false.
        if (page != null && mMorePageNumber < page.getPages()) {
            RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
            params.addParameter("m","json");
            params.addParameter("c","goodsbuy");
            params.addParameter("a","catgoodslist");
            params.addParameter("catid",mCatid);
            params.addParameter("page",mMorePageNumber + 1);
            try {
                // No progress dialog is shown here; the load-more footer is the indicator, closed
                // by endLoadingMore on success or error.
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        mRrefresh.endLoadingMore();
                        // Parses like requestForSmallData; page and mMorePageNumber move to the
                        // server's currentPage, for example 3 after a successful request for page
                        // 3.
                        List<ExhibitionInCategoryLevel3> tempList = JsonUtil.JsonToArrayList(result,"goodslist",new TypeToken<List<ExhibitionInCategoryLevel3>>(){});
                        String pagejson = JsonUtil.getKeyFindJsonStr(JsonUtil.getKeyFindJsonStr(result, "results"), "pages");
                        page = JsonUtil.toEntity(pagejson, Page.class);
                        if (null != page) {
                            mMorePageNumber = page.getCurrentPage();
                        }
                        Message msg = new Message();
                        msg.what = 2 ;
                        // arg1=1 makes the handler append this page to levelList3 instead of
                        // replacing it.
                        msg.arg1 = 1 ;
                        msg.obj = tempList;
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onError(Throwable ex) {
                        mRrefresh.endLoadingMore();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // true reports that a load was started; false reports that none was.
            return true;
        } else {
            ToastUtil.showShort(getActivity(), "暂无更多数据");
            return false;
        }
    }
}
