/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * form fields of a request, in the order added. Fields go url-encoded (UTF-8), or as
 * multipart/form-data once a File is added; for GET they go into the query string.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.lidroid.xutils.task.Priority;

public class RequestParams {

	private static final String CHARSET = "UTF-8";

	private final List<String> mNames = new ArrayList<String>();
	/** String or File, parallel to mNames. */
	private final List<Object> mValues = new ArrayList<Object>();
	private boolean mHasFile;
	private Priority mPriority = Priority.DEFAULT;

	public void addBodyParameter(String name, String value) {
		mNames.add(name);
		mValues.add(value);
	}

	public void addBodyParameter(String name, File file) {
		mNames.add(name);
		mValues.add(file);
		mHasFile = true;
	}

	public void setPriority(Priority priority) {
		mPriority = priority == null ? Priority.DEFAULT : priority;
	}

	Priority getPriority() {
		return mPriority;
	}

	boolean isMultipart() {
		return mHasFile;
	}

	/** The String fields as name=value&...; a null value is sent empty. */
	String encodeFields() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mNames.size(); i++) {
			Object value = mValues.get(i);
			if (value instanceof File)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(mNames.get(i), CHARSET)).append('=');
			if (value != null)
				sb.append(URLEncoder.encode((String) value, CHARSET));
		}
		return sb.toString();
	}

	/** A multipart/form-data body with the given boundary. */
	byte[] multipartBody(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < mNames.size(); i++) {
			Object value = mValues.get(i);
			String name = mNames.get(i).replace("\"", "%22");
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(name).append('"');
			if (value instanceof File) {
				File file = (File) value;
				head.append("; filename=\"").append(file.getName().replace("\"", "%22")).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1)
						out.write(buf, 0, n);
				} finally {
					in.close();
				}
			} else {
				head.append("\r\n\r\n");
				if (value != null)
					head.append((String) value);
				out.write(head.toString().getBytes(CHARSET));
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}
}
