/*
 * Form for creating or editing a delivery address. init reads two intent extras: a flag that marks
 * a new address, and an optional ReceivingAddress whose values fill in the four fields. Tapping
 * save trims and checks the fields, then posts them to the server while a loading dialog shows. On
 * success it may refresh the cached default name and address in the "userinfo" preferences, then
 * closes the screen. The title bar's left area also closes it.
 */
package com.android.qukanzhan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.ReceivingAddress;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.InterfaceUrl;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.http.HttpUtils;
import com.welnovo.library.http.ResultListener;
import com.welnovo.library.util.ToastUtil;
import com.welnovo.library.widget.EaseTitleBar;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.add_receiving_address)
public class AddReceivingAddressActivity extends BaseActivity {
    @ViewInject(R.id.name)
    EditText name;//名字
    @ViewInject(R.id.mobile)
    EditText mobile;//电话
    @ViewInject(R.id.address)
    EditText address;//地址
    @ViewInject(R.id.addressDetail)
    EditText addressDetail;//地址详情
    @ViewInject(R.id.saveAddress)
    Button saveAddress;//保存此地址
    @ViewInject(R.id.titlebar)
    EaseTitleBar titlebar;

    ReceivingAddress receivingAddress;//收货地址（可能为空，如果修改收货地址，则非空）

    boolean isCreateNewReceiverAddress;//是否新建收货地址

    /**
     * 用户信息
     */
    String nameStr;
    String mobileStr;
    String addressStr;
    String addressDetailStr;

    @Override
    public void init(Bundle savedInstanceState) {
        // Defaults to false when the extra is absent. AddressManagerActivity's add button passes
        // true, and its edit button leaves the extra out.
        isCreateNewReceiverAddress = getIntent().getBooleanExtra("isCreateNewReceiverAddress", false);
        // Null when the extra is absent, as when the add button starts this screen. The edit
        // button passes the tapped row's address.
        receivingAddress = (ReceivingAddress) getIntent().getSerializableExtra("ReceivingAddress");
        if (receivingAddress != null) {
            name.setText(receivingAddress.getReceivername());
            mobile.setText(receivingAddress.getMobile());
            // The server's city value goes into the address field and its address value into the
            // detail field, matching how the two are posted back below.
            address.setText(receivingAddress.getCity());
            addressDetail.setText(receivingAddress.getAddress());
        }
    }

    @Override
    protected void logic() {
        saveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAddress();
            }
        });
        titlebar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 新增/修改收货地址
     */
    private void addNewAddress() {
        // Kept in fields rather than locals because the success callback reads them later to
        // update the cached default address.
        nameStr = name.getText().toString().trim();
        mobileStr = mobile.getText().toString().trim();
        addressStr = address.getText().toString().trim();
        addressDetailStr = addressDetail.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, so only one toast appears.
        // The order is name, empty phone, phone length, address, detail.
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.showShort(this, getResources().getString(R.string.name_cannot_be_empty));
            return;
        } else if (TextUtils.isEmpty(mobileStr)) {
            ToastUtil.showShort(this, getResources().getString(R.string.phone_cannot_be_empty));
            return;
        } else if (mobileStr.length() != 11) {
            ToastUtil.showShort(this, getResources().getString(R.string.phone_11));
            return;
        } else if (TextUtils.isEmpty(addressStr)) {
            ToastUtil.showShort(this, getResources().getString(R.string.receive_address_cannot_be_empty));
            return;
        } else if (TextUtils.isEmpty(addressDetailStr)) {
            ToastUtil.showShort(this, getResources().getString(R.string.receive_address_detail_cannot_be_empty));
            return;
        }

        RequestParams params = new RequestParams(InterfaceUrl.ADD_OR_UPDATE_RECEIVING_ADDRESS);
        // Creating and editing post the same action. The only difference in the request is whether
        // receiverid is added below.
        params.addParameter("m", "json");
        params.addParameter("c", "order");
        params.addParameter("a", "saveReceiver");
        params.addParameter("userid", User.getUser(this).getUserid());
        params.addParameter("receiver", nameStr);
        params.addParameter("mobile", mobileStr);
        params.addParameter("city", addressStr);
        params.addParameter("address", addressDetailStr);
        // receiverid is sent only when the new-address flag is false and an address was passed in.
        // With neither extra, the request carries no receiverid.
        if (!isCreateNewReceiverAddress) {
            if (receivingAddress != null) {
                params.addParameter("receiverid", receivingAddress.getReceiverid());
            }
        }
        try {
            // Both callbacks below dismiss this dialog.
            CommonUtil.showDialog(this);
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // The result string is not parsed, so any success response closes the screen.
                    // The cache is refreshed only when the edited address is the default ("1"),
                    // using the form values. For example, city "A" and detail "B" store
                    // defaultAddress "AB". defaultID is left unchanged.
                    if (receivingAddress != null && "1".equals(receivingAddress.getIsdefault())) {
                        // 更新首页显示的快递信息
                        SharedPreferences sp = CommonUtil.getSp(AddReceivingAddressActivity.this, "userinfo");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("defaultName", nameStr);
                        editor.putString("defaultAddress", addressStr + addressDetailStr);
                        editor.commit();
                    }

                    finish();
                }

                @Override
                public void onError(Throwable ex) {
                    // On failure only the dialog closes, so the screen stays open with the typed
                    // values for another try.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
