// Stand-in for the WeChat open SDK (WeChat Pay, a billing service). No payment app is reached and
// nothing is ever paid: every request is answered "failed" (errCode -1), delivered the way the
// payment app answers, by starting the app's <package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "errCode";
    private static final int ERR_COMM = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true without any check, where the SDK registers the app id with the installed
            // WeChat.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.putExtra(EXTRA_ERR_CODE, ERR_COMM);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            // Only errCode is read; the SDK rebuilds the full answer from WeChat's intent.
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
