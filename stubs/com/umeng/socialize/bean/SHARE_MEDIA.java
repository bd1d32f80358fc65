// Stand-in for the Umeng share SDK: the share platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum has many more platforms.
     */
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
