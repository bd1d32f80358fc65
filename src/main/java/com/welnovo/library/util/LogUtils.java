package com.welnovo.library.util;

import android.util.Log;

/**
 * Log日志文件类
 */
public class LogUtils {
	// true时不输出日志
	private static boolean isDebug = false;
		
	public static void setDebugMode(boolean isEnable){
		if(isEnable){
			isDebug = false;
		}else{
			isDebug = true;
		}			
	}
	
	public static void i(String tag,String msg){
		if(!isDebug){
			Log.i(tag, msg);
		}		
	}
	
	public static void w(String tag,String msg,Throwable ex){
		if(!isDebug){
			Log.w(tag, msg,ex);
		}
	}
}
