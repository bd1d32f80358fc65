// Stand-in for the Umeng share SDK: shares nothing; open() tells the listener that sharing failed.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    // 没有分享服务：直接以失败回调
    public void open() {
        // With no callback set nothing happens, where Umeng's open shows the share panel.
        if (listener != null) {
            SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
            listener.onError(platform, new Throwable("sharing is not available"));
        }
    }
}
