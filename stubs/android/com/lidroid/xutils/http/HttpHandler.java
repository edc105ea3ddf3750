/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * one request run with HttpURLConnection on the HttpUtils pool, its callbacks posted to the main
 * thread. After cancel() no further callback is delivered.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.task.Priority;

public class HttpHandler<T> implements Runnable, Comparable<HttpHandler<?>> {

	private static final int TIMEOUT = 15000;
	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final HttpMethod mMethod;
	private final String mUrl;
	private final RequestParams mParams;
	private final String mCharset;
	/** Download target, or null to read the body as text. */
	private final String mTarget;
	private final boolean mAutoResume;
	private final RequestCallBack<T> mCallBack;
	private final Priority mPriority;
	private final long mSequence = SEQUENCE.incrementAndGet();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private volatile boolean mCancelled;
	private volatile HttpURLConnection mConnection;

	/** Made by HttpUtils; target non-null makes it a download into that file. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, String charset, String target,
			boolean autoResume, RequestCallBack<T> callBack) {
		mMethod = method;
		mUrl = url;
		mParams = params;
		mCharset = charset;
		mTarget = target;
		mAutoResume = autoResume;
		mCallBack = callBack;
		mPriority = params == null ? Priority.DEFAULT : params.getPriority();
	}

	/** Stops the request; no callback follows, even one already posted. */
	public void cancel() {
		// No callback follows here, while the xUtils handler reports a cancel through the
		// callback's onCancelled().
		mCancelled = true;
		HttpURLConnection conn = mConnection;
		if (conn != null)
			conn.disconnect();
	}

	/** Posts onStart, then queues the request. */
	public void start(Executor executor) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onStart();
			}
		});
		executor.execute(this);
	}

	@Override
	public int compareTo(HttpHandler<?> other) {
		int byPriority = mPriority.compareTo(other.mPriority);
		return byPriority != 0 ? byPriority : Long.compare(mSequence, other.mSequence);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		if (mCancelled)
			return;
		try {
			Object result = mTarget == null ? requestText() : download();
			final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(new Runnable() {
				@Override
				public void run() {
					mCallBack.onSuccess(info);
				}
			});
		} catch (Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e
					: new HttpException(e.toString(), e);
			post(new Runnable() {
				@Override
				public void run() {
					mCallBack.onFailure(error, error.getMessage());
				}
			});
		} finally {
			HttpURLConnection conn = mConnection;
			if (conn != null)
				conn.disconnect();
		}
	}

	private String requestText() throws IOException, HttpException {
		String url = mUrl;
		boolean isGet = mMethod == HttpMethod.GET;
		if (isGet && mParams != null) {
			String query = mParams.encodeFields();
			if (query.length() > 0)
				url += (url.indexOf('?') < 0 ? '?' : '&') + query;
		}
		HttpURLConnection conn = open(url);
		if (!isGet) {
			byte[] body;
			if (mParams != null && mParams.isMultipart()) {
				String boundary = "----xutils" + Long.toHexString(System.nanoTime()) + mSequence;
				body = mParams.multipartBody(boundary);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			} else {
				body = (mParams == null ? "" : mParams.encodeFields()).getBytes("UTF-8");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		checkStatus(conn, conn.getResponseCode());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(conn.getInputStream(), bytes, 0, conn.getContentLength());
		return new String(bytes.toByteArray(), mCharset);
	}

	/** GET into the target file; with autoResume an existing file is continued by a Range request. */
	private File download() throws IOException, HttpException {
		File file = new File(mTarget);
		long have = mAutoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection conn = open(mUrl);
		if (have > 0)
			conn.setRequestProperty("Range", "bytes=" + have + "-");
		int code = conn.getResponseCode();
		if (code == 416 && have > 0)
			return file; // the file already holds the whole resource
		checkStatus(conn, code);
		boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
		if (!append)
			have = 0;
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory())
			dir.mkdirs();
		long length = conn.getContentLength();
		OutputStream out = new FileOutputStream(file, append);
		try {
			copy(conn.getInputStream(), out, have, length < 0 ? -1 : have + length);
		} finally {
			out.close();
		}
		return file;
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(mMethod.name());
		mConnection = conn;
		if (mCancelled)
			throw new IOException("cancelled");
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn, int code) throws IOException, HttpException {
		if (code < 200 || code >= 300)
			throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
	}

	/** Copies the body, reporting progress at most every 200 ms and once at the end. */
	private void copy(InputStream in, OutputStream out, long current, long total) throws IOException {
		try {
			byte[] buf = new byte[8192];
			long last = System.nanoTime();
			int n;
			while ((n = in.read(buf)) != -1) {
				if (mCancelled)
					throw new IOException("cancelled");
				out.write(buf, 0, n);
				current += n;
				// A fixed 200 ms step, while xUtils takes the interval from the callback's rate
				// setting, which is 1000 ms unless changed.
				if (System.nanoTime() - last >= 200000000L) {
					last = System.nanoTime();
					loading(total, current);
				}
			}
			loading(total, current);
		} finally {
			in.close();
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				// Always reports download progress (isUploading false), while xUtils also reports
				// upload of the request body with isUploading true.
				mCallBack.onLoading(total, current, false);
			}
		});
	}

	private void post(final Runnable callback) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled)
					callback.run();
			}
		});
	}
}
