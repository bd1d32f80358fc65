/*
 * Central table of server endpoint addresses used for requests; every endpoint except the
 * user-agreement page is BASE_URL plus the same script path, so requests differ only in the
 * parameters callers send.
 */
package com.android.qukanzhan.util;

public class InterfaceUrl {
    /**
     * The derived fields below are computed once when the class initializes, so reassigning
     * BASE_URL afterwards does not change them; the user-agreement address is a separate literal
     * and ignores BASE_URL.
     */
    public static String BASE_URL = "http://app.expo-hub.example/";

    /** 主页拉取数据 */
    public static String HOME_PAGE = BASE_URL + "index.php";
    /** 主页拉去详情 */
    public static String HOME_PAGE_DETAIL = BASE_URL + "index.php";
    /** 主页分类 */
    public static String HOME_PAGE_FENLEI = BASE_URL + "index.php";
    /** 登录 */
    public static String LOGIN = BASE_URL + "index.php";
    /** 企业登录 */
    public static String BUSINESSLOGIN = BASE_URL + "index.php";
    /** 获取验证码 */
    public static String GET_VERIFICATION_CODE = BASE_URL + "index.php";
    /** 添加或编辑收货地址 */
    public static String ADD_OR_UPDATE_RECEIVING_ADDRESS = BASE_URL + "index.php";
    /** 删除收获地址 */
    public static String DELETE_RECEIVING_ADDRESS = BASE_URL + "index.php";
    /** 展商信息展示 */
    public static String COMPANY_DETAIL = BASE_URL + "index.php";
    /** 产品信息展示 */
    public static String PRODUCT_DETAIL = BASE_URL + "index.php";

    /** 添加收藏或订阅 */
    public static String ADD_COLLECT = BASE_URL + "index.php";
    /** 订阅 */
    public static String SUBSCRIBE = BASE_URL + "index.php";

    /**
     * 通用链接
     */
    public static String COMMON_URL = BASE_URL + "index.php";

    /** 用户协议 */
    public static final String USERLEGAL  = "http://app.expo-hub.example/index.php?m=content&c=index&a=lists&catid=280&pc_hash=ymk7ql";
}
