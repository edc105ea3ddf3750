/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * sends form requests and downloads files on a shared pool of background threads; the
 * callbacks come on the main thread.
 */
package com.lidroid.xutils;

import java.io.File;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	/** Shared by every HttpUtils; queued requests are taken by priority, then in order sent. */
	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	private String mCharset = "UTF-8";

	/** Charset used to decode response bodies (UTF-8 until set). */
	public void configResponseTextCharset(String charset) {
		if (charset != null && charset.length() > 0)
			mCharset = charset;
	}

	/** Number of requests run at once, for all HttpUtils. */
	public void configRequestThreadPoolSize(int size) {
		if (size < 1)
			return;
		synchronized (POOL) {
			if (size > POOL.getMaximumPoolSize()) {
				POOL.setMaximumPoolSize(size);
				POOL.setCorePoolSize(size);
			} else {
				POOL.setCorePoolSize(size);
				POOL.setMaximumPoolSize(size);
			}
		}
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** The body text comes as ResponseInfo.result; a status outside 2xx goes to onFailure. */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, mCharset, null, false, callBack);
		handler.start(POOL);
		return handler;
	}

	/** GETs url into the file target (result: that File); autoResume continues a partial file. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(HttpMethod.GET, url, null, mCharset, target, autoResume,
				callBack);
		handler.start(POOL);
		return handler;
	}
}
