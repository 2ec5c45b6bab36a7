/*
 * Runs HTTP work off the caller's thread. uploadFile sends one file as a multipart POST over
 * HttpURLConnection, while post and get each go through a fresh DefaultHttpClient. Every public
 * method returns at once after starting its own Thread, so results and errors reach the listener
 * on that background thread. Each run first checks its inputs and NetWorkUtil.isNetworkAvailable.
 * Every failure path goes through requestCommonError, which wraps a RequestErrorCode value in a
 * RequestError via getCommonRequestError. Only status 200 counts as success for post and get,
 * while uploadFile does no status check of its own.
 */
package com.zalvilix.ui.chat.http;

import com.zalvilix.ui.chat.util.NetWorkUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求功能类(文件上传、post和get请求)
 * 
 */
public class HttpRequest {

	/**
	 * 请求成功的code
	 */
	private final int HTTP_RESPONSE_SUCCESS_CODE = 200;

	/**
	 * 上传文件
	 * 
	 * @param url
	 *            请求url
	 * @param filePath
	 *            文件存储路径
	 * @param headers
	 *            header HttpRequest请求中的header头设置
	 * @param inputName
	 *            文件参数名称
	 * @param fileUploadListener
	 *            上传回调
	 */
	public void uploadFile(final String url, final String filePath,
			final Map<String, String> headers, final String inputName,
			final FileUploadListener fileUploadListener) {
		// A new thread is started for each call, so the method returns before any callback fires
		// and the listener is called off the caller's thread.
		new Thread() {
			@Override
			public void run() {
				// A null url or path, like a missing file below, is reported through the listener
				// as UNKNOW instead of being thrown, and nothing is sent.
				if (url == null || filePath == null) {
					requestCommonError(RequestErrorCode.UNKNOW,
							fileUploadListener);
					return;
				}
				if (!NetWorkUtil.isNetworkAvailable()) {
					requestCommonError(RequestErrorCode.NO_NETWORK,
							fileUploadListener);
					return;
				}
				File file = new File(filePath);
				if (!file.exists()) {
					requestCommonError(RequestErrorCode.UNKNOW,
							fileUploadListener);
					return;
				}
				HttpURLConnection httpConn = null;
				DataOutputStream dos = null;
				FileInputStream fin = null;
				String twoHyphens = "--";
				// The same boundary goes into the Content-Type header and into each delimiter
				// written in the body; the two must match for the server to split the parts.
				String boundary = "---------------------------265001916915724";
				String endline = "\r\n";
				// Upper limit for one read from the file: 512 KB, that is 524288 bytes.
				int maxSize = 1024 * 512;
				byte[] buffer = null;
				try {
					URL uri = new URL(url);
					httpConn = (HttpURLConnection) uri.openConnection();
					// 设置是否从httpUrlConnection读入，默认情况下是true
					httpConn.setDoInput(true);
					// 设置是否向httpUrlConnection输出，因为这个是post请求，参数要放在
					// http正文内，因此需要设为true, 默认情况下是false;
					httpConn.setDoOutput(true);
					httpConn.setUseCaches(true);
					// 设定请求的方法，默认是GET
					httpConn.setRequestMethod("POST");
					// 设置Header.
					httpConn.setRequestProperty("connection", "Keep-Alive");
					httpConn.setRequestProperty("Content-Type", "text/plain");
					// setRequestProperty replaces an earlier value for the same key, so this
					// multipart type is the Content-Type actually sent.
					httpConn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + boundary);
					// Caller headers are applied after the defaults, so a caller key equal to one
					// set above replaces it; entries whose value is null are skipped.
					if (headers != null) {
						Set<String> keys = headers.keySet();
						for (String key : keys) {
							String value = headers.get(key);
							if (value != null) {
								httpConn.setRequestProperty(key, value);
							}
						}
					}
					// Opening the output stream commits the request headers, so every header has
					// to be set before this call.
					dos = new DataOutputStream(httpConn.getOutputStream());
					fin = new FileInputStream(file);

					// 写入文件上传名
					StringBuffer sb = new StringBuffer();
					// Part header: the delimiter, then a Content-Disposition line with the form
					// field name and the file's bare name, then the part type, then an empty line
					// that separates headers from the file bytes.
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(endline);
					sb.append("Content-Disposition: form-data; name=\"");
					sb.append(inputName);
					sb.append("\"; filename=\"");
					sb.append(file.getName());// 设置文件名称
					sb.append("\"");
					sb.append(endline);
					sb.append("Content-Type: text/plain");
					sb.append(endline);
					sb.append(endline);
					// 写入文件名
					dos.write(sb.toString().getBytes());

					// 写入文件内容
					int bytes = fin.available();
					// Chunks are sized from available(). For example, if available() reports the
					// remaining count, a 1,200,000-byte file goes out as 524288, 524288 and 151424
					// bytes. After that available() is 0, the read asks for 0 bytes and the loop
					// ends. An empty file writes no bytes.
					int bufferSize = Math.min(bytes, maxSize);
					buffer = new byte[bufferSize];
					int read = 0;
					read = fin.read(buffer, 0, bufferSize);
					while (read > 0) {
						dos.write(buffer, 0, read);
						bytes = fin.available();
						bufferSize = Math.min(bytes, maxSize);
						read = fin.read(buffer, 0, bufferSize);
					}

					// Ends the file bytes with CRLF, then writes the closing delimiter, which is
					// the boundary with -- on both sides.
					dos.writeBytes(endline);
					dos.writeBytes(twoHyphens + boundary + twoHyphens);
					// 读取返回内容
					InputStream is = httpConn.getInputStream();
					// Calling getInputStream completes the request. An error status makes it
					// throw, which ends in the catch below as UNKNOW. Otherwise the reply is read
					// one char at a time as UTF-8 until end of stream.
					InputStreamReader reader = new InputStreamReader(is, "UTF-8");
					StringBuffer backSB = new StringBuffer();
					int ch;
					while ((ch = reader.read()) != -1) {
						backSB.append((char) ch);
					}
					String responseBack = backSB.toString();
					if (responseBack != null) {
						if (fileUploadListener != null) {
							fileUploadListener.result(responseBack);
						}
					} else {
						requestCommonError(RequestErrorCode.FILE_UPLOAD_FAILED,
								fileUploadListener);
					}
					if (dos != null) {
						dos.flush();
						dos.close();
					}
				} catch (Exception e) {
					// Any failure here, such as a malformed URL, an I/O error or an error status,
					// reaches the listener as UNKNOW.
					e.printStackTrace();
					requestCommonError(RequestErrorCode.UNKNOW,
							fileUploadListener);
				} finally {
					// Runs on both the success and failure paths so the file and the request
					// stream get closed.
					try {
						if (fin != null) {
							fin.close();
						}
						if (dos != null) {
							dos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            参数
	 * @param headers
	 *            header HttpRequest请求中的header头设置
	 * @param httpRequestListener
	 *            网络请求结果回调
	 */
	public void post(final String url, final HttpParams params,
			final Map<String, String> headers,
			final HttpRequestListener httpRequestListener) {
		// Same thread and the same url and network checks as uploadFile, without the file test.
		new Thread() {
			@Override
			public void run() {
				if (url == null) {
					requestCommonError(RequestErrorCode.UNKNOW,
							httpRequestListener);
					return;
				}
				if (!NetWorkUtil.isNetworkAvailable()) {
					requestCommonError(RequestErrorCode.NO_NETWORK,
							httpRequestListener);
					return;
				}
				// 构造http post
				HttpPost httpPost = new HttpPost(url);
				if (headers != null) {
					Set<String> keys = headers.keySet();
					for (String key : keys) {
						String value = headers.get(key);
						if (value != null) {
							httpPost.addHeader(key, value);
						}
					}
				}

				// 设置参数
				UrlEncodedFormEntity urlEncodedFormEntity = params != null ? params
						.createPostRequestParams() : null;
				// With no params, or when createPostRequestParams returns null, the POST is sent
				// with no body.
				if (urlEncodedFormEntity != null) {
					httpPost.setEntity(urlEncodedFormEntity);
				}
				try {
					// 执行请求
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// A new client is made per request, so no client state is shared between calls
					// made through this class.
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// 获取返回码
					if (httpResponse.getStatusLine().getStatusCode() == HTTP_RESPONSE_SUCCESS_CODE) {
						// 结果
						String responseBack = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						if (httpRequestListener != null) {
							httpRequestListener.result(responseBack);
							// A listener that also implements HttpRequestListener2 receives
							// success, with the same body and the client that ran the request,
							// right after result.
							if (httpRequestListener instanceof HttpRequestListener2) {
								((HttpRequestListener2) httpRequestListener)
										.success(responseBack, httpClient);
							}
						}
					} else {
						// Any status other than 200, including other 2xx codes, is reported as
						// NO_SUCCESS_CODE and the body is not read.
						requestCommonError(RequestErrorCode.NO_SUCCESS_CODE,
								httpRequestListener);
					}
				} catch (ClientProtocolException e) {
					// Protocol and I/O failures are both reported as UNKNOW. The listener is told
					// before the stack trace is printed.
					requestCommonError(RequestErrorCode.UNKNOW,
							httpRequestListener);
					e.printStackTrace();
				} catch (IOException e) {
					requestCommonError(RequestErrorCode.UNKNOW,
							httpRequestListener);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * get请求
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            参数
	 * @param headers
	 *            header HttpRequest请求中的header头设置
	 * @param httpRequestListener
	 *            网络请求结果回调
	 */
	public void get(final String url, final HttpParams params,
			final Map<String, String> headers,
			final HttpRequestListener httpRequestListener) {
		new Thread() {
			@Override
			public void run() {
				if (url == null) {
					requestCommonError(RequestErrorCode.UNKNOW,
							httpRequestListener);
					return;
				}
				if (!NetWorkUtil.isNetworkAvailable()) {
					requestCommonError(RequestErrorCode.NO_NETWORK,
							httpRequestListener);
					return;
				}
				// http Get请求
				String param = "";
				if (params != null) {
					param = params.createGetRequestParams();
				}
				// The parameter string is appended with no separator added here, so any ? or & has
				// to come from createGetRequestParams.
				String requestUrl = url + param;
				HttpGet httpGet = new HttpGet(requestUrl);
				if (headers != null) {
					Set<String> keys = headers.keySet();
					for (String key : keys) {
						String value = headers.get(key);
						if (value != null) {
							httpGet.addHeader(key, value);
						}
					}
				}

				try {
					// 执行请求
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// 获取返回码
					if (httpResponse.getStatusLine().getStatusCode() == HTTP_RESPONSE_SUCCESS_CODE) {
						// 结果
						String responseBack = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						// Same success handling as in post: result first, then success for
						// HttpRequestListener2.
						if (httpRequestListener != null) {
							httpRequestListener.result(responseBack);
							if (httpRequestListener instanceof HttpRequestListener2) {
								((HttpRequestListener2) httpRequestListener)
										.success(responseBack, httpClient);
							}
						}
					} else {
						requestCommonError(RequestErrorCode.NO_SUCCESS_CODE,
								httpRequestListener);
					}
				} catch (ClientProtocolException e) {
					requestCommonError(RequestErrorCode.UNKNOW,
							httpRequestListener);
					e.printStackTrace();
				} catch (IOException e) {
					requestCommonError(RequestErrorCode.UNKNOW,
							httpRequestListener);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 输出common异常
	 * 
	 * @param errorCode
	 * @param httpRequestListener
	 */
	private void requestCommonError(int errorCode,
			HttpRequestListener httpRequestListener) {
		// The error is dropped when no listener was given.
		if (httpRequestListener != null) {
			httpRequestListener.error(getCommonRequestError(errorCode));
		}
	}

	/**
	 * 输出common异常
	 * 
	 * @param errorCode
	 * @param fileUploadListener
	 */
	private void requestCommonError(int errorCode,
			FileUploadListener fileUploadListener) {
		// Overload for upload callbacks, with the same null check and the same error building.
		if (fileUploadListener != null) {
			fileUploadListener.error(getCommonRequestError(errorCode));
		}
	}

	/**
	 * 获取common异常
	 * 
	 * @param errorCode
	 */
	private RequestError getCommonRequestError(int errorCode) {
		// NO_NETWORK carries a message; any other code is passed on as it is.
		RequestError requestError = null;
		if (errorCode == RequestErrorCode.NO_NETWORK) {
			requestError = new RequestError();
			requestError.setErrorCode(RequestErrorCode.NO_NETWORK);
			requestError.setErrorMsg("no network");
		} else {
			requestError = new RequestError();
			requestError.setErrorCode(errorCode);
		}
		return requestError;
	}
}
