package com.android.qukanzhan.util;

/**
 * @Description: 常量类
 */
public class Constants {
    //存储的sharedPreferences的manager的标志，存储用户信息
    public static final String SP_USERINFO_KEY = "userJson";

}
