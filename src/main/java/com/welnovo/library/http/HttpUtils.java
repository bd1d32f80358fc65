/*
 * Sends xUtils GET and POST requests and turns each answer into one call on a ResultListener. A
 * body whose status reads "1" goes whole to getHttpResult. Any other body, a transport error or a
 * cancel goes to onError.
 */
package com.welnovo.library.http;

import com.welnovo.library.util.JsonUtil;
import com.welnovo.library.util.LogUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求，结果在主线程回调
 * 服务器返回 {"status":1,"results":...} 为成功，{"status":0,"msg":"..."} 为失败
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static void post(RequestParams params, ResultListener listener) {
        x.http().post(params, new HttpCallback(listener));
    }

    public static void get(RequestParams params, ResultListener listener) {
        x.http().get(params, new HttpCallback(listener));
    }

    private static class HttpCallback implements Callback.CommonCallback<String> {
        private ResultListener listener;

        HttpCallback(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            String status = JsonUtil.getKeyFindJsonStr(result, "status");
            // The status is compared as text, so a numeric 1 and a string "1" both pass. A value
            // of 1.0 reads "1.0" and counts as a failure, and so does a missing status.
            if (status != null && status.equals("1")) {
                listener.getHttpResult(result);
            } else {
                String msg = JsonUtil.getKeyFindJsonStr(result, "msg");
                // Without a msg key, the whole response body becomes the error text.
                listener.onError(new Exception(msg != null ? msg : result));
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtils.w(TAG, "request error", ex);
            // 回调中抛出的异常不再交给listener
            if (!isOnCallback) {
                listener.onError(ex);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // A cancelled request is reported through onError as well.
            listener.onError(cex);
        }

        @Override
        public void onFinished() {
        }
    }
}
