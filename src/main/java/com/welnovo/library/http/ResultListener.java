package com.welnovo.library.http;

/**
 * Http请求返回数据的监听
 */

public interface ResultListener {
	/**
	 * 网络访问获取的数据
	 */
	public void getHttpResult(String result);

	/**
	 * 出现错误的情况
	 */
	public void onError(Throwable ex);
}
