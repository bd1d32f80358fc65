// Stand-in for the WeChat open SDK (WeChat Pay, a billing service): the base of the requests the app sends.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
