/*
 * Holds app-wide static values: payment account identifiers and a changeable fragment skip switch.
 */
package com.android.qukanzhan;

public class Constants {
	public final static String API_KEY = "YOUR_API_KEY";//秘钥
	public final static String APP_ID = "YOUR_APP_ID";//微信公众号的appid
	public final static String MCH_ID = "YOUR_MCH_ID";//商户号
	public static boolean FRAGMENT_SKIP_MODE = true;

}
