/*
 * Lists the user's finished orders (status 2) one page at a time from the server. Becoming
 * visible, or a pull-down, resets pageIndex to 1 and posts an orderlist request. The callback
 * parses the orderlist array into ProductInOrder objects and sends the handler a message; the
 * handler then updates the list, the empty view and the refresh state. The user id comes from the
 * userinfo preferences through OrderActivity.instance, which must be set before logic and the
 * request run. init must run before logic, because logic gives orderProducts to the adapter made
 * in init.
 */
package com.android.qukanzhan.fragment;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.alibaba.fastjson.JSON;
import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.OrderActivity;
import com.android.qukanzhan.entity.ProductInOrder;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.fragment.BaseFragment;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * 已经完成的订单列表
 */
@ContentView(R.layout.fg_payed)
public class FinishedFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.data)
    RecyclerView mDataRv;
    NormalRecyclerViewAdapter mAdapter;
    /**
     * Holds the list; the handler hides it and shows empty_view when the rows are empty.
     */
    @ViewInject(R.id.mRrefresh)
    BGARefreshLayout mRrefresh;
    /**
     * Made invisible in init and shown only when a code-1 message brings an empty list.
     */
    @ViewInject(R.id.empty_data)
    LinearLayout empty_view;

    /**
     * Rows shown by the adapter. Each code-1 message clears the list and refills it with just that
     * page.
     */
    List<ProductInOrder> orderProducts;

    @Override
    public void init() {
        empty_view.setVisibility(View.INVISIBLE);
        // 为BGARefreshLayout设置代理
        mRrefresh.setDelegate(this);

        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        // Both values are resource ids for the sticky pull-down header.
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);//设置当前颜色
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);    // 可以设置一个图片
        mRrefresh.setRefreshViewHolder(bgaStickinessRefreshViewHolder);

        //为RecyclerView添加分割线
        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        // 设置列表的布局为竖向排列
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new NormalRecyclerViewAdapter(mDataRv);
        mDataRv.setAdapter(mAdapter);
    }

    /**
     * 当前用户的id
     */
    String userID = "";

    @Override
    protected void logic() {
        orderProducts = new ArrayList<>();
        mAdapter.setDatas(orderProducts);

        // If no userid is stored this gives an empty string, and that string is still sent in
        // requests.
        userID = CommonUtil.getSp(OrderActivity.instance, "userinfo").getString("userid", "");
    }

    /**
     * 当前请求的页码；Fragment对用户可见时加载数据
     */
    int pageIndex = 1;

    /**
     * Each time the page becomes visible it starts again from page 1, as a pull-down does.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden sends no request.
        if (isVisibleToUser) {
            pageIndex = 1;
            requestForFinishedOrder(userID, pageIndex);
        }
    }

    /**
     * 获取已经完成的订单列表
     */
    private void requestForFinishedOrder(String userid, int pageNo) {

        // The dialog is hosted by OrderActivity.instance, not by this fragment's getActivity.
        CommonUtil.showDialog(OrderActivity.instance);

        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "order");
        params.addParameter("a", "orderlist");
        params.addParameter("userid", userid);
        // status is fixed at 2 for this list; page is the page number passed in, starting from 1.
        params.addParameter("status", "2");
        params.addParameter("page", pageNo);


        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    try {
                        // A missing results or orderlist key throws JSONException, which is sent
                        // below as code -2.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject results = jsonObject.getJSONObject("results");
                        JSONArray finished_orderlist = results.getJSONArray("orderlist");


                        // fastjson maps each array element to a ProductInOrder by field name.
                        List<ProductInOrder> tempList = JSON.parseArray(finished_orderlist.toString(), ProductInOrder.class);
                        // An empty page sends -1, which shows "no more" and ends refreshing. It
                        // leaves pageIndex unchanged; an empty first page also goes to case 1,
                        // which clears the list and shows the empty view.
                        if (tempList.size() > 0) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = tempList;

                            handler.sendMessage(msg);
                            // pageIndex advances only after a non-empty page. For example, 1
                            // becomes 2; the visible and pull-down requests set it back to 1.
                            pageIndex++;
                        } else {
                            // Messages are handled in the order sent, so on page 1 the list is
                            // cleared and empty_view shown before the "no more" toast.
                            if (pageNo == 1) handler.sendMessage(handler.obtainMessage(1, tempList));
                            handler.sendEmptyMessage(-1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -2 shows a toast and ends refreshing. It does not change the list.
                        handler.sendEmptyMessage(-2);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Errors close the dialog and are reported like a bad response.
                    CommonUtil.dismissDialog();
                    handler.sendEmptyMessage(-2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A post that throws before any callback is reported with code -2, the same as a
            // callback error.
            handler.sendEmptyMessage(-2);
        }
    }

    /**
     * Each case calls endRefreshing, so the pull-down header closes after any success, empty or
     * error reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mRrefresh.endRefreshing();
                    List<ProductInOrder> tmList = (List<ProductInOrder>) msg.obj;
                    orderProducts.clear();
                    orderProducts.addAll(tmList);
                    // An empty result hides the refresh layout and shows empty_view; a non-empty
                    // one does the reverse.
                    if (orderProducts.size() == 0) {
                        mRrefresh.setVisibility(View.INVISIBLE);
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        mRrefresh.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.INVISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case -1:
                    ToastUtil.show(getActivity(), "没有更多信息了", Toast.LENGTH_SHORT);
                    mRrefresh.endRefreshing();
                    break;
                case -2:
                    ToastUtil.show(getActivity(), "数据异常，请检查网络", Toast.LENGTH_SHORT);
                    mRrefresh.endRefreshing();
                    break;
            }
        }
    };

    /**
     * 订单列表项的数据填充
     */
    private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<ProductInOrder> {

        public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_listview_payedorder);
        }

        @Override
        public void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        }

        @Override
        public void fillData(BGAViewHolderHelper holder, int position, ProductInOrder model) {
            if (model != null) {
                holder.setText(R.id.orderproduct_name, model.getGoodsname());
                // For example, a unit price that prints as 12.5 with a buy number of 2 shows as
                // ￥12.5    X 2.
                holder.setText(R.id.orderproduct_price, "￥" + model.getUnitprice() + "    X " + model.getBuynum());
                holder.setText(R.id.orderproduct_orderNumber, model.getOrderno());
                // The carrier name and the tracking number are joined with no separator.
                holder.setText(R.id.orderproduct_transinfo, model.getExpresscorpname() + model.getExpressno());

                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.pic);
                Uri image_uri = Uri.parse(model.getThumb());
                simpleDraweeView.setImageURI(image_uri);
            }
        }
    }

    /**
     * 在BGARefreshLayout刷新的时候（下拉）
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down always reloads from page 1, as the visibility path does.
        pageIndex = 1;
        requestForFinishedOrder(userID, pageIndex);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Pull-up starts no load; requests go out only from the visibility hint and the pull-down,
        // both for page 1.
        return false;
    }


}
