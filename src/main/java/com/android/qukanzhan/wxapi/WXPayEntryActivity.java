/*
 * Receives WeChat pay results. onCreate hands the launching intent to the WeChat API, which calls
 * onResp with the answer. onResp saves the result code as text under "payresult" in "setting" and
 * closes the screen.
 */
package com.android.qukanzhan.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.qukanzhan.Constants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @Description: 微信支付回调类：把支付结果码存入 "setting" 的 "payresult"，订单页 onResume 时显示结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // Started without a pay answer, there is nothing to keep this screen for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // 0 成功，-1 失败，-2 取消
        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
        editor.putString("payresult", String.valueOf(resp.errCode));
        // commit() writes synchronously, so the value is stored before finish() returns to the
        // order screen that reads it.
        editor.commit();
        finish();
    }
}
