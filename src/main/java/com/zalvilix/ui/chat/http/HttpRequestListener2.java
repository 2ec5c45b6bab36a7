package com.zalvilix.ui.chat.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络请求结果回调类
 * 
 */
public interface HttpRequestListener2 extends HttpRequestListener {
	/**
	 * 网络请求成功回调
	 * 
	 * @param result
	 * @param httpClient
	 */
	public void success(String result, DefaultHttpClient httpClient);

}
