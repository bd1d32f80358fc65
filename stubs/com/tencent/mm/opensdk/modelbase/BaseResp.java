// Stand-in for the WeChat open SDK (WeChat Pay, a billing service): the answer handed back to the app.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    /**
     * 0 paid, -1 failed, -2 cancelled by the user.
     */
    public int errCode;
}
