package com.zalvilix.ui.chat.http;

/**
 * 请求异常code定义
 * 
 */
public class RequestErrorCode {
	/**
	 * Values set on RequestError by HttpRequest.
	 */
	public static int UNKNOW = 10001;
	public static int NO_NETWORK = 10002;
	public static int NO_SUCCESS_CODE = 100003;
	public static int FILE_UPLOAD_FAILED = 10004;
}
