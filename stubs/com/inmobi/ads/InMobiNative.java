// Stand-in for the InMobi ads SDK: serves no ad; load() reports a failed load to the listener.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class InMobiNative {

    public interface NativeAdListener {

        void onAdLoadSucceeded(InMobiNative inMobiNative);

        void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus);

        void onAdDismissed(InMobiNative inMobiNative);

        void onAdDisplayed(InMobiNative inMobiNative);

        void onUserLeftApplication(InMobiNative inMobiNative);
    }

    private final NativeAdListener listener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    // 没有广告：在主线程上回调加载失败
    public void load() {
        // Fails without any network request, unlike the InMobi SDK, which fetches an ad first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus());
            }
        });
    }

    public Object getAdContent() {
        // A fixed null, where the SDK gives the loaded ad's content.
        return null;
    }

    public void reportAdClickAndOpenLandingPage(Map<String, String> params) {
    }

    public static void bind(View view, InMobiNative nativeAd) {
    }

    public static void unbind(View view) {
    }
}
