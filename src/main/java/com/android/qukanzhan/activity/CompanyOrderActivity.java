/*
 * Shows the company's orders in pages, with pull-to-refresh and load-more from a BGARefreshLayout
 * whose delegate is this activity. requestDataFromServer always fetches page 1 and replaces
 * companyOrderList, while onBGARefreshLayoutBeginLoadingMore fetches mMorePageNumber and appends
 * to it. Both responses pass their "results" object to setPageValue, which updates the shared page
 * and mMorePageNumber fields that decide whether more pages may be requested. The inner adapter
 * draws each CompanyOrder and marks new orders in red.
 */
package com.android.qukanzhan.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.Page;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.SpaceItemDecoration;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.ToastUtil;
import com.welnovo.library.widget.EaseTitleBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_company_order)
public class CompanyOrderActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.data)
    RecyclerView mDataRv;
    @ViewInject(R.id.mRrefresh)
    BGARefreshLayout mRrefresh;
    @ViewInject(R.id.title_bar)
    EaseTitleBar titleBar;


    /**
     * Next page to request: it starts at 1 and becomes currentPage + 1 after each parsed response;
     * e.g. a response with currentPage 2 makes it 3.
     */
    private int mMorePageNumber = 1;

    NormalRecyclerViewAdapter normalRecyclerViewAdapter;
    /**
     * Null until a response carrying a pages object is parsed; while null, load-more is refused.
     */
    Page page;
    /**
     * Replaced on refresh and appended to on load-more; it is non-null once page is set, because
     * the refresh path assigns it before calling setPageValue.
     */
    private List<CompanyOrder> companyOrderList;


    @Override
    public void init(Bundle savedInstanceState) {
        mRrefresh.setDelegate(this);
        // Sticky pull-down header, tinted with the red button colour and using the refresh rotate
        // image.
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
        mRrefresh.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
    }

    @Override
    protected void logic() {
        normalRecyclerViewAdapter = new NormalRecyclerViewAdapter(mDataRv);
        // Adds 10 units of spacing between order cards.
        mDataRv.addItemDecoration(new SpaceItemDecoration(10));
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(), OrientationHelper.VERTICAL, false));
        mDataRv.setAdapter(normalRecyclerViewAdapter);
        requestDataFromServer();

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down reloads page 1, which discards the appended pages and resets the page
        // counters from the new response.
        requestDataFromServer();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // More is allowed while the next page is within the total; e.g. with pages 5, after page 5
        // mMorePageNumber is 6, so the else branch shows the no-data toast.
        if (page != null && mMorePageNumber <= page.getPages()) {
            RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
            params.addParameter("m", "json");
            params.addParameter("c", "company");
            params.addParameter("a", "corporderlist");
            params.addParameter("page", mMorePageNumber);
            // companyid is sent only when a user is stored; without one, the request goes out
            // without it.
            if (User.getUser(this) != null) {
                params.addParameter("companyid", User.getUser(CompanyOrderActivity.this).getCompanyid());
            }
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        // Page info is taken from results.pages before the rows are parsed.
                        String jsonData = JsonUtil.getKeyFindJsonStr(result, "results");
                        setPageValue(jsonData);
                        List<CompanyOrder> moreList = JsonUtil.JsonToArrayList(result,"orderlist",new TypeToken<List<CompanyOrder>>(){});
                        // A null parse appends nothing, but the load-more indicator is still ended
                        // below.
                        if (moreList != null) {
                            companyOrderList.addAll(moreList);
                            normalRecyclerViewAdapter.setDatas(companyOrderList);
                        }
                        mRrefresh.endLoadingMore();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        mRrefresh.endLoadingMore();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True means a request was started and endLoadingMore will be called from its
            // callback; false means none was sent.
            return true;
        } else {
            ToastUtil.showShort(this, getString(R.string.no_data));
            return false;
        }
    }


    private void requestDataFromServer() {
        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "company");
        params.addParameter("a", "corporderlist");
        if (User.getUser(this) != null) {
            params.addParameter("companyid", User.getUser(CompanyOrderActivity.this).getCompanyid());
        }
        // The refresh path always asks for page 1 regardless of mMorePageNumber.
        params.addParameter("page", 1);

        CommonUtil.showDialog(this);

        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    companyOrderList = JsonUtil.JsonToArrayList(result,"orderlist", new TypeToken<List<CompanyOrder>>() {
                    });
                    // Substituting an empty list keeps the adapter and later addAll calls from
                    // getting null.
                    if (companyOrderList == null) companyOrderList = new ArrayList<>();
                    normalRecyclerViewAdapter.setDatas(companyOrderList);
                    String jsonData = JsonUtil.getKeyFindJsonStr(result, "results");
                    setPageValue(jsonData);
                    // Ends the pull-to-refresh animation on success, as onError does on failure.
                    mRrefresh.endRefreshing();

                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                    mRrefresh.endRefreshing();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unparsable pages object sets page to null, which disables load-more, and leaves
     * mMorePageNumber unchanged.
     */
    private void setPageValue(String jsonData) {
        page = JsonUtil.toEntity(JsonUtil.getKeyFindJsonStr(jsonData, "pages"), Page.class);
        if (page != null) {
            mMorePageNumber = page.getCurrentPage() + 1;
        }

    }

    /**
     * Row model filled by field name from each "orderlist" entry.
     */
    private class CompanyOrder {

        private String address;
        private int buynum;
        private int goodsid;
        private String goodsname;
        private int isnew;
        private String mobile;
        private double money;
        private int orderid;
        private String orderno;
        private String receivername;
        private int status;
        private String thumb;
        private double unitprice;
        private int userid;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getBuynum() {
            return buynum;
        }

        public void setBuynum(int buynum) {
            this.buynum = buynum;
        }

        public int getGoodsid() {
            return goodsid;
        }

        public void setGoodsid(int goodsid) {
            this.goodsid = goodsid;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public int getIsnew() {
            return isnew;
        }

        public void setIsnew(int isnew) {
            this.isnew = isnew;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getReceivername() {
            return receivername;
        }

        public void setReceivername(String receivername) {
            this.receivername = receivername;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public double getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(double unitprice) {
            this.unitprice = unitprice;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }

    /**
     * Binds each CompanyOrder to item_company_order; rows have no child-view listeners.
     */
    private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<CompanyOrder> {


        public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_company_order);
        }

        @Override
        public void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        }

        @Override
        public void fillData(BGAViewHolderHelper holder, int position, CompanyOrder model) {
            if (model != null) {
                holder.setText(R.id.name, model.getReceivername());
                holder.setText(R.id.mobile, model.getMobile());
                // The quantity is shown with a literal Chinese "quantity" label prefix.
                holder.setText(R.id.address, model.getAddress())
                .setText(R.id.product_name,model.goodsname)
                .setText(R.id.product_cout, "数量：" + model.getBuynum());

                TextView orderStatus = holder.getView(R.id.order_status);
                // Only isnew == 1 shows the red new-order label; any other value shows the
                // processed label in the normal text colour, overwriting what a recycled row held.
                if (model.getIsnew() == 1){
                    orderStatus.setText("新订单");
                    orderStatus.setTextColor(getResources().getColor(R.color.red_btn_normal));
                }else{
                    orderStatus.setText("已处理");
                    orderStatus.setTextColor(getResources().getColor(R.color.text_color));
                }

                SimpleDraweeView simpleDraweeView = holder.getView(R.id.pic);
                // The thumb string is used as an image URI and loaded by Fresco's
                // SimpleDraweeView.
                Uri image_uri = Uri.parse(model.getThumb());
                simpleDraweeView.setImageURI(image_uri);
            }
        }
    }
}
