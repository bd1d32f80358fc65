package com.android.qukanzhan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @Description: 友盟微信分享回调类
 */
public class WXEntryActivity extends WXCallbackActivity {
}
