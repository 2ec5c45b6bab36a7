package com.zalvilix.ui.chat.http;

/**
 * 网络请求结果回调类
 * 
 */
public interface HttpRequestListener {
	/**
	 * 网络请求结果回调
	 * 
	 * @param result
	 */
	public void result(String result);

	/**
	 * 网络请求异常回调
	 * 
	 * @param requestError
	 */
	public void error(RequestError requestError);
}
