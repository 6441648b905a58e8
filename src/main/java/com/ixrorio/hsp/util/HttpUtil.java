package com.ixrorio.hsp.util;

import android.graphics.BitmapFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpRequestBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Synchronous HTTP requests; the answer's body is read as text or as a bitmap. The request is
 * the caller's Apache request (method, URI, headers, entity); it is sent with HttpURLConnection,
 * as the platform's own Apache client is gone from newer Android versions.
 */
public class HttpUtil {

	public enum ResponseType {
		STRING, BITMAP
	}

	public static class HttpResult {
		private final int mStatusCode;
		private final Object mContent;

		HttpResult(int statusCode, Object content) {
			mStatusCode = statusCode;
			mContent = content;
		}

		public int getStatusCode() {
			return mStatusCode;
		}

		public Object getContent() {
			return mContent;
		}
	}

	public static HttpResult queryRESTurl(HttpRequestBase request, ResponseType type) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(request.getMethod());
			for (Header header : request.getAllHeaders())
				connection.setRequestProperty(header.getName(), header.getValue());
			HttpEntity entity = request instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
			if (entity != null) {
				connection.setDoOutput(true);
				if (entity.getContentType() != null)
					connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				try (OutputStream out = connection.getOutputStream()) {
					entity.writeTo(out);
				}
			}
			int status = connection.getResponseCode();
			Object content = null;
			try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				if (in != null)
					content = type == ResponseType.BITMAP ? BitmapFactory.decodeStream(in) : new String(in.readAllBytes(), "UTF-8");
			}
			return new HttpResult(status, content);
		} finally {
			connection.disconnect();
		}
	}
}
