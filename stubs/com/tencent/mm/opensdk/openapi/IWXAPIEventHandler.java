// Stand-in for the WeChat open SDK (WeChat Pay, a billing service): receives the answer in the app's callback screen.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
