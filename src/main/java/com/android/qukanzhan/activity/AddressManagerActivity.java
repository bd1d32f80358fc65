/*
 * Lists the user's delivery addresses and lets them add one, edit one, delete one or set one as
 * the default. Each onResume reads userid from the "userinfo" preferences again and fetches the
 * list again, so changes made in AddReceivingAddressActivity show on return. Row buttons post
 * delete or set-default requests. Their success callbacks update the cached defaultName,
 * defaultAddress and defaultID in the same preferences, then reload the list. When the screen is
 * opened with the "act" extra set to "finish", tapping a row returns that address to the caller
 * and closes the screen.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.ReceivingAddress;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.adapter.BaseViewHolder;
import com.welnovo.library.adapter.CommonAdapter;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.widget.EaseTitleBar;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_address_manager)
public class AddressManagerActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.listview)
    private ListView mListView;
    private List<ReceivingAddress> mReceiverAddressList;
    private CommonAdapter mAdapter;
    @ViewInject(R.id.title_bar)
    EaseTitleBar titleBar;


    /**
     * This initial value is replaced in init by the "act" extra, which may be null. Row picking
     * works only when the value is "finish".
     */
    String flag = "dd";//如果有这个字段则是点击地址返回


    /**
     * Refreshed from preferences on each resume. The list fetch, the set-default request and every
     * reload use it.
     */
    String userID = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Falls back to an empty string when no userid is stored, and that empty string is still
        // sent.
        userID = CommonUtil.getSp(AddressManagerActivity.this, "userinfo").getString("userid", "");
        getReceiverAddressfromService(userID);
    }

    // 获取收货地址
    private void getReceiverAddressfromService(String userid) {
        // Shown for every fetch, including the reloads after delete and set-default. Both
        // callbacks dismiss it.
        CommonUtil.showDialog(this);

        RequestParams params = new RequestParams(InterfaceUrl.ADD_OR_UPDATE_RECEIVING_ADDRESS);
        params.addParameter("m", "json");
        params.addParameter("c", "order");
        params.addParameter("a", "receiverlist");
        params.addParameter("userid", userid);
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Parses the "receiverlist" array from the response. When this yields null,
                    // the previous list and adapter stay on screen.
                    List<ReceivingAddress> list = JsonUtil.JsonToArrayList(result, "receiverlist", new TypeToken<List<ReceivingAddress>>() {});

                    if (list != null) {
                        mReceiverAddressList = list;
                        setAdapter(mReceiverAddressList);//设置adapter
                    }
                    CommonUtil.dismissDialog();
                }

                @Override
                public void onError(Throwable ex) {
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void setAdapter(final List<ReceivingAddress> addressesList) {
        // A new adapter is built on each successful fetch instead of updating the old one.
        mAdapter = new CommonAdapter<ReceivingAddress>(this, addressesList, R.layout.item_lv_address) {
            @Override
            public void convert(BaseViewHolder holder, final ReceivingAddress receiverAddress, final int postiion) {
                holder.setText(R.id.username, receiverAddress.getReceivername())
                        .setText(R.id.address, receiverAddress.getCity() + receiverAddress.getAddress())
                        .setText(R.id.mobile, receiverAddress.getMobile());

                TextView textView = (TextView) holder.getView(R.id.default_addresss);
                Resources res = getResources();

                // If 1 -> default address else not
                if ("1".equals(receiverAddress.getIsdefault())) {
                    Drawable icon = res.getDrawable(R.drawable.ic_choose_p);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so its
                    // minimum size is set first.
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    textView.setCompoundDrawables(icon, null, null, null);
                    textView.setText(getResources().getString(R.string.default_address));
                    textView.setTextColor(res.getColor(R.color.red_btn_normal));

                } else if ("0".equals(receiverAddress.getIsdefault())) {
                    Drawable icon = res.getDrawable(R.drawable.ic_choose_n);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    textView.setCompoundDrawables(icon, null, null, null);
                    textView.setText(getResources().getString(R.string.set_default_address));
                    textView.setTextColor(res.getColor(R.color.gray));
                }

                // 设置默认收货地址
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // addressesList is the same list the adapter shows, so postiion selects
                        // this row's address.
                        setDefaultReceivingAddress(addressesList.get(postiion));

                    }
                });
                // 编辑收货地址
                holder.getView(R.id.edit_address).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AddressManagerActivity.this, AddReceivingAddressActivity.class);
                        // No isCreateNewReceiverAddress extra is added, so the edit screen treats
                        // it as false and sends this address's receiverid.
                        intent.putExtra("ReceivingAddress", addressesList.get(postiion));
                        startActivity(intent);
                    }
                });
                // 删除收货地址
                holder.getView(R.id.delete_address).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAddress(addressesList.get(postiion));
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);
    }

    // 删除收货地址
    private void deleteAddress(final ReceivingAddress receivingAddress) {
        // Only receiverid is posted here, to the delete URL. No loading dialog is shown for this
        // request.
        RequestParams params = new RequestParams(InterfaceUrl.DELETE_RECEIVING_ADDRESS);
        params.addParameter("m", "json");
        params.addParameter("c", "order");
        params.addParameter("a", "cancelreceiver");
        params.addParameter("receiverid", receivingAddress.getReceiverid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // 如果用户把当前默认地址删除
                    // If current address is default, after deletion, remove this address from
                    // SharedPreferences
                    SharedPreferences sp = CommonUtil.getSp(AddressManagerActivity.this, "userinfo");
                    // Compares ints against the cached defaultID, which reads -1 when none is
                    // stored. Deleting the cached default clears the name, the address and the id,
                    // so other readers of "userinfo" stop showing it.
                    if (receivingAddress.getReceiverid() == sp.getInt("defaultID", -1)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("defaultName", "");
                        editor.putString("defaultAddress", "");
                        editor.putInt("defaultID", -1);
                        editor.commit();
                    }

                    // Reloads so the deleted row disappears. The empty error callback leaves the
                    // list as it is.
                    getReceiverAddressfromService(userID);//重新请求收货地址
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置默认收货地址
    private void setDefaultReceivingAddress(final ReceivingAddress receivingAddress) {
        RequestParams params = new RequestParams(InterfaceUrl.ADD_OR_UPDATE_RECEIVING_ADDRESS);
        params.addParameter("m", "json");
        params.addParameter("c", "order");
        params.addParameter("a", "updateReceiverStatus");
        params.addParameter("userid", userID);
        params.addParameter("receiverid", receivingAddress.getReceiverid());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    // Reloads so the default icons reflect the server. The cache below is filled
                    // from the tapped row's values: city "A" plus address "B" gives defaultAddress
                    // "AB".
                    getReceiverAddressfromService(userID);//重新获取收货地址

                    // Save default address in sharedPreference
                    SharedPreferences sp = CommonUtil.getSp(AddressManagerActivity.this, "userinfo");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("defaultName", receivingAddress.getReceivername());
                    editor.putString("defaultAddress", receivingAddress.getCity() + receivingAddress.getAddress());
                    // Member login writes defaultID too. Deleting an address compares against it.
                    editor.putInt("defaultID", receivingAddress.getReceiverid());

                    editor.commit();
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The left area of the title bar closes the screen.
        titleBar.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Null when the extra is absent, and then tapping a row does nothing.
        flag = getIntent().getStringExtra("act");
    }

    @Override
    protected void logic() {
        // Right-area clicks reach onClick below, which matches R.id.right_layout.
        titleBar.setRightLayoutClickListener(this);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The add screen gets the new-address flag set to true, so its save request carries no
        // receiverid.
        switch (v.getId()) {
            case R.id.right_layout:
                Intent intent = new Intent(this, AddReceivingAddressActivity.class);
                intent.putExtra("isCreateNewReceiverAddress", true);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Works only in picker mode and only after a fetch has filled the list. The row position
        // indexes the same list the adapter was built from.
        if (!mReceiverAddressList.isEmpty() && "finish".equals(flag)) {
            Intent intent = new Intent();
            intent.putExtra("ReceivingAddress", mReceiverAddressList.get(position));
            // A caller must read the data extra whatever the result code.
            setResult(RESULT_CANCELED, intent);
            finish();
        }


    }

}
