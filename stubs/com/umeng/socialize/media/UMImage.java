// Stand-in for the Umeng share SDK: the image attached to a share (never sent anywhere).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * Arguments dropped; Umeng's keeps the image address.
     */
    public UMImage(Context context, String url) {
    }
}
