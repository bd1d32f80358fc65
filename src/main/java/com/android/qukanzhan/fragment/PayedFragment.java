/*
 * Shows the stored user's orders fetched with status 1 in a pull-to-refresh RecyclerView, and
 * switches to an empty view when the server returns none. init wires up the refresh layout and the
 * list. logic then creates the backing list and adapter, reads the user id from the "userinfo"
 * preferences and requests page 1. requestForPayedOrder parses the reply and posts a result code
 * to handler, which refills the list and toggles the empty view. Each page that arrives replaces
 * the list contents rather than being appended, and pull-to-refresh starts again from page 1.
 */
package com.android.qukanzhan.fragment;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

@ContentView(R.layout.fg_payed)
public class PayedFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mRrefresh)
    BGARefreshLayout mRrefresh;
    @ViewInject(R.id.data)
    RecyclerView mDataRv;
    @ViewInject(R.id.empty_data)
    LinearLayout empty_view;

    /**
     * Bound in logic to orderProducts; the handler clears and refills that same list object before
     * it notifies this adapter.
     */
    NormalRecyclerViewAdapter mAdapter;
    List<ProductInOrder> orderProducts;

    /**
     * Filled in logic from preferences; if no "userid" is stored it stays empty, and the empty
     * value is still sent as the request's userid.
     */
    String userID = "";

    /**
     * Next page to request: it is reset to 1 on refresh and advanced only after a non-empty page
     * arrives.
     */
    int pageIndex = 1;

    @Override
    public void init() {
        // Hidden until a response comes back empty; INVISIBLE keeps its layout space.
        empty_view.setVisibility(View.INVISIBLE);

        mRrefresh.setDelegate(this);
        // The stickiness header for pull-to-refresh is tinted and given its rotating image before
        // it is attached to mRrefresh.
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
        mRrefresh.setRefreshViewHolder(bgaStickinessRefreshViewHolder);

        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void logic() {

        // The list is created here and handed to the adapter, so both share one object that the
        // handler later refills in place.
        orderProducts = new ArrayList<ProductInOrder>();
        mAdapter = new NormalRecyclerViewAdapter(mDataRv);
        mAdapter.setDatas(orderProducts);
        mDataRv.setAdapter(mAdapter);

        // The preferences are opened with OrderActivity.instance; a missing "userid" key yields an
        // empty string.
        userID = CommonUtil.getSp(OrderActivity.instance, "userinfo").getString("userid", "");
        requestForPayedOrder(userID, pageIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the order-list request for one page and reports back through the handler: 1 carries the
     * page's list (an empty first page too), -1 means an empty page, -2 means a parse or request
     * failure.
     */
    private void requestForPayedOrder(String userID, int pageNo) {

        // Every path below closes this dialog: both callbacks and the catch.
        CommonUtil.showDialog(OrderActivity.instance);

        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "order");
        params.addParameter("a", "orderlist");
        params.addParameter("userid", userID);
        // status "1" selects which orders the server returns; page counts from 1, as pageIndex
        // does.
        params.addParameter("status", "1");
        params.addParameter("page", pageNo);

        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    Log.e("orderlist", result);
                    try {
                        // Expects a top-level "results" object that holds an "orderlist" array; a
                        // missing key or a body that is not JSON throws JSONException and ends in
                        // message -2.
                        JSONObject object = new JSONObject(result);
                        JSONObject results = object.getJSONObject("results");
                        JSONArray payed_orderlist = results.getJSONArray("orderlist");

                        // fastjson maps each array element to a ProductInOrder; the array is
                        // turned back into text because JSON.parseArray parses a string.
                        List<ProductInOrder> tempList = JSON.parseArray(payed_orderlist.toString(), ProductInOrder.class);
                        if (tempList.size() > 0) {

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = tempList;
                            handler.sendMessage(msg);
                            pageIndex++;

                        } else {
                            // An empty first page also reaches case 1, which shows the empty view.
                            if (pageNo == 1) handler.sendMessage(handler.obtainMessage(1, tempList));
                            // -1 goes out for every empty page, so an empty first page shows both
                            // the empty view and the toast.
                            handler.sendEmptyMessage(-1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        // Parse failures use the same code, -2, as network errors, so the user
                        // sees one message for both.
                        handler.sendEmptyMessage(-2);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                    handler.sendEmptyMessage(-2);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();

            // A failure thrown by the post call itself also closes the dialog and reports -2.
            CommonUtil.dismissDialog();
            handler.sendEmptyMessage(-2);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Paging restarts at 1, and the reply replaces the shown contents through message 1.
        pageIndex = 1;
        requestForPayedOrder(userID, pageIndex);
        // This runs right after the request is posted, so the pull indicator closes without
        // waiting for the reply.
        mRrefresh.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is closed at once and returns false, so no further page is requested from
        // here.
        mRrefresh.endLoadingMore();
        return false;
    }

    /**
     * Receives the request outcomes: 1 carries a List<ProductInOrder> in obj, -1 marks an empty
     * page, -2 marks a failed request or a reply that could not be parsed; other codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    List<ProductInOrder> tmList = (List<ProductInOrder>) msg.obj;
                    // Clearing and then adding replaces what is shown; for example, 10 rows on
                    // screen and a 3-item reply leave 3 rows.
                    orderProducts.clear();
                    orderProducts.addAll(tmList);

                    // An empty list swaps the refresh layout for the empty view, and a non-empty
                    // list swaps them back.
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
                    break;
                case -2:
                    ToastUtil.show(getActivity(), "数据异常，请检查网络", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Binds each ProductInOrder to an item_listview_payedorder row; setItemChildListener is empty,
     * so no child view gets a listener.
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
                holder.setText(R.id.orderproduct_orderNumber, model.getOrderno());
                // The carrier name and the tracking number are joined with no separator.
                holder.setText(R.id.orderproduct_transinfo, model.getExpresscorpname() +
                        model.getExpressno());

                // For example, unit price 12.5 and quantity 2 render as "￥12.5    x 2".
                holder.setText(R.id.orderproduct_price, "￥" + model.getUnitprice() + "    x " + model.getBuynum());

                SimpleDraweeView simpleDraweeView = holder.getView(R.id.pic);

                // The thumb string is parsed as a URI and loaded by Fresco's SimpleDraweeView.
                Uri image_uri = Uri.parse(model.getThumb());
                simpleDraweeView.setImageURI(image_uri);
            }
        }
    }
}
