package com.zalvilix.ui.chat.http;

/**
 * 文件上传回调方法
 * 
 */
public interface FileUploadListener {

	/**
	 * 文件上传请求结果返回
	 * 
	 * @param result
	 */
	public void result(String result);

	/**
	 * 文件上传请求错误返回
	 * 
	 * @param requestError
	 */
	public void error(RequestError requestError);
}
