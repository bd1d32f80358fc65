/*
 * Holds the logged-in user as one JSON string under Constants.SP_USERINFO_KEY in the "userinfo"
 * preferences. saveUserInfo writes the raw login JSON, getUser parses it back with Gson on every
 * call, and clearUserInfo deletes it. Only fields present in that JSON are filled. The setters
 * change only the object in memory, so a change lasts only if the caller serializes and saves it
 * again.
 */
package com.android.qukanzhan.entity;

import android.content.Context;

import com.android.qukanzhan.util.CommonUtil;
import com.android.qukanzhan.util.Constants;
import com.google.gson.Gson;

/**
 * 登录用户，登录接口的results由Gson解析而来，整体以JSON存在"userinfo"里
 */
public class User {
    private String userid;
    // 企业用户才有
    private String companyid;
    // 0客户，1商家（本地设置）
    private String userType;
    private String nickname;
    private String thumb;
    // 默认收货地址
    private String receivername;
    private String receiveraddress;
    private int receiverid;

    public String getUserid() {
        return userid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getReceivername() {
        return receivername;
    }

    public String getReceiveraddress() {
        return receiveraddress;
    }

    public int getReceiverid() {
        return receiverid;
    }

    public static void saveUserInfo(Context context, String json) {
        // commit() writes synchronously, so a getUser call right after this sees the new JSON.
        CommonUtil.getSp(context, "userinfo").edit().putString(Constants.SP_USERINFO_KEY, json).commit();
    }

    /**
     * 未登录时返回空的User（各字段为null，请求时不带这些参数），不返回null
     */
    public static User getUser(Context context) {
        String json = CommonUtil.getSp(context, "userinfo").getString(Constants.SP_USERINFO_KEY, null);
        User user = null;
        if (json != null) {
            user = new Gson().fromJson(json, User.class);
        }
        // Gson can return null, for example for an empty stored string, so this fallback keeps the
        // promise never to return null.
        return user != null ? user : new User();
    }

    public static void clearUserInfo(Context context) {
        // Only this one key is removed; other values in "userinfo", such as "loginState" or the
        // default address, stay.
        CommonUtil.getSp(context, "userinfo").edit().remove(Constants.SP_USERINFO_KEY).commit();
    }
}
