/*
 * Wrapper over android.util.Log whose info and warning calls are suppressed after
 * setDebugMode(false); logging stays on until that call.
 */
package com.welnovo.library.util;

import android.util.Log;

/**
 * Log日志文件类
 */
public class LogUtils {
	// true时不输出日志
	private static boolean logDisabled = false;
		
	public static void setDebugMode(boolean isEnable){
		if(isEnable){
			logDisabled = false;
		}else{
			logDisabled = true;
		}			
	}
	
	public static void i(String tag,String msg){
		if(!logDisabled){
			Log.i(tag, msg);
		}		
	}
	
	public static void w(String tag,String msg,Throwable ex){
		if(!logDisabled){
			Log.w(tag, msg,ex);
		}
	}
}
