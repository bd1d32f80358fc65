/*
 * Shows the user's unpaid orders in a pull-to-refresh list, with a receiver address header and a
 * pay button. logic() sets up the list and loads page 1 of status-0 orders for the userid stored
 * in "userinfo". Pull refresh and the pay callback run the same request, and each reply replaces
 * the list in place and switches between the list and the empty view. The header shows the picked
 * address once setAddress has run, otherwise the default address, which is read again on every
 * onResume. pay() casts its activity to OrderActivity, so this fragment must be hosted by one.
 */
package com.android.qukanzhan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.alibaba.fastjson.JSON;
import com.android.qukanzhan.Constants;
import com.android.qukanzhan.R;
import com.android.qukanzhan.activity.AddressManagerActivity;
import com.android.qukanzhan.activity.OrderActivity;
import com.android.qukanzhan.entity.ProductInOrder;
import com.android.qukanzhan.entity.ReceivingAddress;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.android.qukanzhan.widget.Divider;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.fragment.BaseFragment;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 未支付的订单（status 0）、收货地址和微信支付。地址默认取 "userinfo" 中的默认收货地址，
 * 在地址管理中选中的地址经 OrderActivity.onActivityResult 交给 setAddress。
 */
@ContentView(R.layout.fragment_prepay)
public class PrepayFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.mRrefresh)
    BGARefreshLayout mRrefresh;
    @ViewInject(R.id.data)
    RecyclerView mDataRv;
    @ViewInject(R.id.empty_data)
    LinearLayout empty_view;
    @ViewInject(R.id.prepay_address_layout)
    LinearLayout addressLayout;
    @ViewInject(R.id.prepay_receiver_name)
    TextView receiverName;
    @ViewInject(R.id.prepay_receiver_address)
    TextView receiverAddress;
    @ViewInject(R.id.prepay_pay)
    Button payBtn;

    NormalRecyclerViewAdapter mAdapter;
    /**
     * The same list instance is the adapter's data, so requests change it with clear and addAll
     * instead of assigning a new list.
     */
    List<ProductInOrder> orderProducts;

    /**
     * Empty until logic() reads it; if no "userid" is stored, requests go out with an empty
     * userid.
     */
    String userID = "";

    /**
     * 在地址管理中选中的地址；为 null 时显示默认收货地址
     */
    ReceivingAddress pickedAddress;

    @Override
    public void init() {
        // Stays hidden until the first reply decides between the list and the empty view.
        empty_view.setVisibility(View.INVISIBLE);

        mRrefresh.setDelegate(this);
        BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(LibraryApplication.getContext(), true);
        bgaStickinessRefreshViewHolder.setStickinessColor(R.color.red_btn_normal);
        bgaStickinessRefreshViewHolder.setRotateImage(R.drawable.bga_refresh_stickiness);
        mRrefresh.setRefreshViewHolder(bgaStickinessRefreshViewHolder);

        mDataRv.addItemDecoration(new Divider(LibraryApplication.getContext()));
        mDataRv.setLayoutManager(new LinearLayoutManager(LibraryApplication.getContext(), LinearLayoutManager.VERTICAL, false));

        addressLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    @Override
    protected void logic() {
        orderProducts = new ArrayList<ProductInOrder>();
        mAdapter = new NormalRecyclerViewAdapter(mDataRv);
        mAdapter.setDatas(orderProducts);
        mDataRv.setAdapter(mAdapter);

        // Reads the plain "userid" key, not the JSON that User.getUser parses.
        userID = CommonUtil.getSp(getActivity(), "userinfo").getString("userid", "");
        requestForPrepayOrder(userID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default may have been changed in the address manager meanwhile.
        if (pickedAddress == null) {
            showDefaultAddress();
        }
    }

    /**
     * 显示 "userinfo" 中的默认收货地址
     */
    private void showDefaultAddress() {
        SharedPreferences sp = CommonUtil.getSp(getActivity(), "userinfo");
        String name = sp.getString("defaultName", "");
        // An empty stored name counts as no default address, even if an address text is stored.
        if (TextUtils.isEmpty(name)) {
            receiverName.setText("请选择收货地址");
            receiverAddress.setText("");
        } else {
            receiverName.setText("收货人：" + name);
            receiverAddress.setText("收货地址：" + sp.getString("defaultAddress", ""));
        }
    }

    /**
     * 显示在地址管理中选中的收货地址
     */
    public void setAddress(ReceivingAddress address) {
        // While this is non-null, onResume does not replace the shown address with the default.
        // City and address are joined with no separator, so a city A and a street B show as AB.
        pickedAddress = address;
        receiverName.setText("收货人：" + address.getReceivername());
        receiverAddress.setText("收货地址：" + address.getCity() + address.getAddress());
    }

    /**
     * @return 是否已处理返回键；本页没有需要先关闭的内容，交给 OrderActivity 关闭
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prepay_address_layout:
                // 以选择模式打开地址管理，结果由 OrderActivity 的 onActivityResult（请求码 0）接收
                Intent intent = new Intent(getActivity(), AddressManagerActivity.class);
                intent.putExtra("act", "finish");
                // startActivityForResult is called on the activity rather than on the fragment, so
                // request code 0 reaches OrderActivity unchanged.
                getActivity().startActivityForResult(intent, 0);
                break;
            case R.id.prepay_pay:
                pay();
                break;
        }
    }

    /**
     * 微信支付：支付结果由 wxapi.WXPayEntryActivity 存入 "setting"，OrderActivity 弹窗关闭后重新加载列表
     */
    private void pay() {
        // This also triggers if pay is tapped before the first reply arrives, because the list
        // starts empty.
        if (orderProducts.isEmpty()) {
            ToastUtil.show(getActivity(), "没有需要支付的订单", Toast.LENGTH_SHORT);
            return;
        }
        ((OrderActivity) getActivity()).setPayCallBack(new OrderActivity.PayCallBack() {
            @Override
            public void onPayComplete() {
                requestForPrepayOrder(userID);
            }
        });
        // Joins all order numbers with commas, so orders 1001 and 1002 give "1001,1002", which is
        // sent as prepayId.
        StringBuilder orderNos = new StringBuilder();
        for (ProductInOrder order : orderProducts) {
            if (orderNos.length() > 0) {
                orderNos.append(",");
            }
            orderNos.append(order.getOrderno());
        }
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID);
        // The app id is registered with the WeChat client before the request is sent.
        api.registerApp(Constants.APP_ID);
        PayReq req = new PayReq();
        req.appId = Constants.APP_ID;
        req.partnerId = Constants.MCH_ID;
        req.prepayId = orderNos.toString();
        req.packageValue = "Sign=WXPay";
        // The nonce is a random UUID without dashes, 32 hex characters. The timestamp is in whole
        // seconds, so 1700000000123 ms gives "1700000000".
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // sendReq hands the request to the WeChat client; the answer comes back through
        // WXPayEntryActivity, not here.
        api.sendReq(req);
    }

    /**
     * 获取未支付的订单（第一页），替换列表；没有订单时显示空视图
     */
    private void requestForPrepayOrder(String userID) {
        // Every path below dismisses this dialog: a reply, an error, or an exception thrown by
        // post itself.
        CommonUtil.showDialog(getActivity());

        RequestParams params = new RequestParams(InterfaceUrl.HOME_PAGE);
        params.addParameter("m", "json");
        params.addParameter("c", "order");
        params.addParameter("a", "orderlist");
        params.addParameter("userid", userID);
        params.addParameter("status", "0");
        // Only page 1 is ever requested, which matches the refusal to load more.
        params.addParameter("page", 1);

        try {
            HttpUtils.post(params, new ResultListener() {

                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // Ends the pull-refresh animation even when the request did not come from a
                    // pull.
                    mRrefresh.endRefreshing();
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject results = object.getJSONObject("results");
                        JSONArray prepay_orderlist = results.getJSONArray("orderlist");
                        // fastjson maps each orderlist element onto ProductInOrder. A missing
                        // results or orderlist throws JSONException, and the toast below is shown.
                        List<ProductInOrder> tempList = JSON.parseArray(prepay_orderlist.toString(), ProductInOrder.class);
                        orderProducts.clear();
                        orderProducts.addAll(tempList);
                        // An empty list hides the refresh layout and shows the empty view; any
                        // orders do the reverse.
                        if (orderProducts.size() == 0) {
                            mRrefresh.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            mRrefresh.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.INVISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(getActivity(), "数据异常，请检查网络", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // An error leaves the current list and views as they were and shows no
                    // message.
                    CommonUtil.dismissDialog();
                    mRrefresh.endRefreshing();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.dismissDialog();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down reloads page 1 the same way as the first load.
        requestForPrepayOrder(userID);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 与已支付页相同，不加载更多
        return false;
    }

    /**
     * Binds each ProductInOrder to one row; BGARecyclerViewAdapter calls fillData with the model
     * at that position.
     */
    private class NormalRecyclerViewAdapter extends BGARecyclerViewAdapter<ProductInOrder> {

        public NormalRecyclerViewAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_listview_payedorder);
        }

        @Override
        public void fillData(BGAViewHolderHelper holder, int position, ProductInOrder model) {
            if (model != null) {
                holder.setText(R.id.orderproduct_name, model.getGoodsname());
                holder.setText(R.id.orderproduct_orderNumber, model.getOrderno());
                // The price line is unit price then count, so unit price 12.5 and count 2 give
                // "￥12.5    x 2".
                holder.setText(R.id.orderproduct_price, "￥" + model.getUnitprice() + "    x " + model.getBuynum());
                SimpleDraweeView simpleDraweeView = holder.getView(R.id.pic);
                // Without a thumb, the image view is left untouched.
                if (model.getThumb() != null) {
                    simpleDraweeView.setImageURI(Uri.parse(model.getThumb()));
                }
            }
        }
    }
}
